<?xml version="1.0" encoding="UTF-8"?>
<credits>
<credit><lang id="fr"><contenu>Design and development: the app team. Videos: the broadcaster's weekly news.</contenu></lang></credit>
<applications>
<application><url>market://details?id=org.example.otherapp</url>
<visuel>http://www.tv5.org/iphone/appli7j/bo/img/app1.png</visuel>
<lang id="fr"><nom>Another example app</nom><description>A second app by the same team.</description></lang></application>
</applications>
</credits>
