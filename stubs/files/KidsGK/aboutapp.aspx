<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>About this App</title></head>
<body><h1>About this App</h1><p>Kids GK helps children learn general knowledge with quizzes and skill tests.</p></body></html>
