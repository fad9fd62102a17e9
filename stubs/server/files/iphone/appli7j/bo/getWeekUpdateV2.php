<?xml version="1.0" encoding="UTF-8"?>
<response>
<dossier type="current" date="2026-12-14"/>
<themes>
<theme><id>10</id><name>La politique</name></theme>
<theme><id>11</id><name>Écologie</name></theme>
<theme><id>12</id><name>Le sport</name></theme>
<theme><id>32</id><name>Expressions</name></theme>
</themes>
<videos>
<video><id>101</id><thumb>http://www.tv5.org/iphone/appli7j/bo/img/101.png</thumb><lang id="fr"><url>http://www.tv5.org/iphone/appli7j/bo/video/101.mp4</url><description>Week 1: a new law for the city</description><transcription><![CDATA[<p>Le <span style="color: #3366ff;">maire</span> présente une <span style="color: #3366ff;">loi</span> sur la <span style="color: #3366ff;">taxe</span> locale.</p>]]></transcription><transcription_audio>http://www.tv5.org/iphone/appli7j/bo/audio/script-101.wav</transcription_audio></lang></video>
<video><id>102</id><thumb>http://www.tv5.org/iphone/appli7j/bo/img/102.png</thumb><lang id="fr"><url>http://www.tv5.org/iphone/appli7j/bo/video/102.mp4</url><description>Week 2: wildlife under threat</description><transcription><![CDATA[<p>La <span style="color: #3366ff;">faune</span> et la <span style="color: #3366ff;">flore</span> de l'<span style="color: #3366ff;">île</span> souffrent du <span style="color: #3366ff;">gel</span>.</p>]]></transcription><transcription_audio>http://www.tv5.org/iphone/appli7j/bo/audio/script-102.wav</transcription_audio></lang></video>
<video><id>103</id><thumb>http://www.tv5.org/iphone/appli7j/bo/img/103.png</thumb><lang id="fr"><url>http://www.tv5.org/iphone/appli7j/bo/video/103.mp4</url><description>Week 3: a full stadium</description><transcription><![CDATA[<p>Le <span style="color: #3366ff;">stade</span> est plein pour le <span style="color: #3366ff;">match</span> ; le <span style="color: #3366ff;">score</span> reste serré.</p>]]></transcription><transcription_audio>http://www.tv5.org/iphone/appli7j/bo/audio/script-103.wav</transcription_audio></lang></video>
</videos>
<words>
<word><id>1</id><video_id>101</video_id><theme>10</theme></word>
<word><id>2</id><video_id>101</video_id><theme>10</theme></word>
<word><id>3</id><video_id>101</video_id><theme>10</theme></word>
<word><id>4</id><video_id>101</video_id><theme>10</theme></word>
<word><id>5</id><video_id>101</video_id><theme>10</theme></word>
<word><id>6</id><video_id>101</video_id><theme>10</theme></word>
<word><id>7</id><video_id>102</video_id><theme>11</theme></word>
<word><id>8</id><video_id>102</video_id><theme>11</theme></word>
<word><id>9</id><video_id>102</video_id><theme>11</theme></word>
<word><id>10</id><video_id>102</video_id><theme>11</theme></word>
<word><id>11</id><video_id>102</video_id><theme>11</theme></word>
<word><id>12</id><video_id>102</video_id><theme>11</theme></word>
<word><id>13</id><video_id>103</video_id><theme>12</theme></word>
<word><id>14</id><video_id>103</video_id><theme>12</theme></word>
<word><id>15</id><video_id>103</video_id><theme>12</theme></word>
<word><id>16</id><video_id>103</video_id><theme>12</theme></word>
<word><id>17</id><video_id>103</video_id><theme>12</theme></word>
<word><id>18</id><video_id>103</video_id><theme>12</theme></word>
</words>
<expressions>
<expression><expression_id>3001</expression_id><video_id>101</video_id><theme>32</theme><expression_fr>avoir le vent en poupe</expression_fr><context_fr>Ce parti a le vent en poupe avant les élections.</context_fr><definition_correcte>avoir du succès</definition_correcte><definition_incorrecte_1>avoir peur</definition_incorrecte_1><definition_incorrecte_2>être en retard</definition_incorrecte_2><question>Que dit-on d'un parti qui gagne des voix ?</question><reponse_correcte_1>avoir le vent en poupe</reponse_correcte_1><reponse_correcte_2>être sur la bonne pente</reponse_correcte_2><reponse_correcte_3></reponse_correcte_3><reponse_incorrecte_1>perdre pied</reponse_incorrecte_1><reponse_incorrecte_2>avoir le vent contre soi</reponse_incorrecte_2><reponse_incorrecte_3>tomber à l'eau</reponse_incorrecte_3><reponse_incorrecte_4>rester de marbre</reponse_incorrecte_4><expression_audio>http://www.tv5.org/iphone/appli7j/bo/audio/exp-3001.wav</expression_audio><context_audio>http://www.tv5.org/iphone/appli7j/bo/audio/ctx-3001.wav</context_audio><expression_url>http://www.tv5.org/iphone/appli7j/bo/expressions/3001.html</expression_url></expression>
<expression><expression_id>3002</expression_id><video_id>102</video_id><theme>32</theme><expression_fr>tomber à l'eau</expression_fr><context_fr>Le projet de barrage est tombé à l'eau.</context_fr><definition_correcte>échouer</definition_correcte><definition_incorrecte_1>nager</definition_incorrecte_1><definition_incorrecte_2>être mouillé</definition_incorrecte_2><question>Que dit-on d'un projet abandonné ?</question><reponse_correcte_1>tomber à l'eau</reponse_correcte_1><reponse_correcte_2></reponse_correcte_2><reponse_correcte_3></reponse_correcte_3><reponse_incorrecte_1>avoir le vent en poupe</reponse_incorrecte_1><reponse_incorrecte_2>mettre les voiles</reponse_incorrecte_2><reponse_incorrecte_3>prendre l'eau</reponse_incorrecte_3><reponse_incorrecte_4>jeter l'éponge</reponse_incorrecte_4><expression_audio>http://www.tv5.org/iphone/appli7j/bo/audio/exp-3002.wav</expression_audio><context_audio>http://www.tv5.org/iphone/appli7j/bo/audio/ctx-3002.wav</context_audio><expression_url>http://www.tv5.org/iphone/appli7j/bo/expressions/3002.html</expression_url></expression>
<expression><expression_id>3003</expression_id><video_id>103</video_id><theme>32</theme><expression_fr>jeter l'éponge</expression_fr><context_fr>Après trois défaites, l'équipe jette l'éponge.</context_fr><definition_correcte>abandonner</definition_correcte><definition_incorrecte_1>faire le ménage</definition_incorrecte_1><definition_incorrecte_2>gagner</definition_incorrecte_2><question>Que fait-on quand on renonce ?</question><reponse_correcte_1>jeter l'éponge</reponse_correcte_1><reponse_correcte_2>baisser les bras</reponse_correcte_2><reponse_correcte_3></reponse_correcte_3><reponse_incorrecte_1>tenir bon</reponse_incorrecte_1><reponse_incorrecte_2>avoir le vent en poupe</reponse_incorrecte_2><reponse_incorrecte_3>tomber à l'eau</reponse_incorrecte_3><reponse_incorrecte_4>garder le cap</reponse_incorrecte_4><expression_audio>http://www.tv5.org/iphone/appli7j/bo/audio/exp-3003.wav</expression_audio><context_audio>http://www.tv5.org/iphone/appli7j/bo/audio/ctx-3003.wav</context_audio><expression_url>http://www.tv5.org/iphone/appli7j/bo/expressions/3003.html</expression_url></expression>
<expression><expression_id>3004</expression_id><video_id>101</video_id><theme>32</theme><expression_fr>garder le cap</expression_fr><context_fr>Le maire garde le cap malgré les critiques.</context_fr><definition_correcte>continuer dans la même direction</definition_correcte><definition_incorrecte_1>changer d'avis</definition_incorrecte_1><definition_incorrecte_2>partir en bateau</definition_incorrecte_2><question>Que fait-on quand on ne change pas de plan ?</question><reponse_correcte_1>garder le cap</reponse_correcte_1><reponse_correcte_2></reponse_correcte_2><reponse_correcte_3></reponse_correcte_3><reponse_incorrecte_1>jeter l'éponge</reponse_incorrecte_1><reponse_incorrecte_2>tourner casaque</reponse_incorrecte_2><reponse_incorrecte_3>perdre le nord</reponse_incorrecte_3><reponse_incorrecte_4>lâcher prise</reponse_incorrecte_4><expression_audio>http://www.tv5.org/iphone/appli7j/bo/audio/exp-3004.wav</expression_audio><context_audio>http://www.tv5.org/iphone/appli7j/bo/audio/ctx-3004.wav</context_audio><expression_url>http://www.tv5.org/iphone/appli7j/bo/expressions/3004.html</expression_url></expression>
</expressions>
</response>
