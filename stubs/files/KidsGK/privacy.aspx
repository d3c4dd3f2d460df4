<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Privacy Policy</title></head>
<body><h1>Privacy Policy</h1><p>This stand-in page stands for the privacy policy. The app sends its push token and device code to its own server.</p></body></html>
