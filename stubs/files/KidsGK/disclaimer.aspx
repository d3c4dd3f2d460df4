<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Disclaimer</title></head>
<body><h1>Disclaimer</h1><p>This stand-in page stands for the disclaimer. The questions are for learning only.</p></body></html>
