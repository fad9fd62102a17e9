/*
 * Stores one video as a row in the "videos" table: its thumbnail, French URL, description and
 * transcription, the best score reached in each of six games at two levels, and database-backed
 * collections of TV5Word and TV5Expression rows linked through their video field. getSavedVideo
 * finds or inserts a row by id, updateWithXMLNode fills the media fields from an XML node before
 * the parent update, and the game methods read and raise the stored high scores. The word and
 * expression lists grow through addWord and addExpression, which skip ids already present.
 */
package com.ralravia.septjoursshared.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.w3c.dom.Node;

@DatabaseTable(tableName = "videos")
public class TV5Video extends TV5Object {

    private static final long serialVersionUID = -8273170263946986314L;

    public static final String VIDEO_ID= "videoId";

    @DatabaseField(id = true)
    private long videoId;

    @DatabaseField
    private String thumb;

    @DatabaseField
    private String url;

    @DatabaseField
    private String description;

    @DatabaseField
    private String script;

    @DatabaseField
    private String scriptUrl;

    /**
     * Twelve high-score columns, one per game id and level; getHighScoreForGame and
     * setHighScoreForGame map "choose", "combine", "correct", "find", "listen" and "write" at
     * level 1 or 2 onto them, and each starts at 0 on a new object.
     */
    @DatabaseField
    private int chooseLevel1;

    @DatabaseField
    private int chooseLevel2;

    @DatabaseField
    private int combineLevel1;

    @DatabaseField
    private int combineLevel2;

    @DatabaseField
    private int correctLevel1;

    @DatabaseField
    private int correctLevel2;

    @DatabaseField
    private int findLevel1;

    @DatabaseField
    private int findLevel2;

    @DatabaseField
    private int listenLevel1;

    @DatabaseField
    private int listenLevel2;

    @DatabaseField
    private int writeLevel1;

    @DatabaseField
    private int writeLevel2;

    @ForeignCollectionField(foreignFieldName = "video")
    private ForeignCollection<TV5Word> words;

    @ForeignCollectionField(foreignFieldName = "video")
    private ForeignCollection<TV5Expression> expressions;

    /**
     * First row whose uniqueColumnName column equals uniqueId as text, else a newly inserted video
     * with that id; any SQLException from the query or the insert yields null.
     */
    public static TV5Video getSavedVideo(String uniqueColumnName, long uniqueId, Dao<TV5Video, Integer> dao) {
        TV5Video theVideo = null;

        try {
            List<TV5Video> videos = dao
                    .queryForEq(uniqueColumnName, String.valueOf(uniqueId));

            if (videos.size() > 0) {
                theVideo = videos.get(0);
            }

            // Inserted at once, so a later lookup with the same id returns this row instead of
            // creating another.
            if (theVideo == null) {
                theVideo = TV5Video.getNewObject(uniqueId);
                dao.create(theVideo);
            }

        } catch (SQLException e) {
            theVideo = null;
        }

        return theVideo;
    }

    public static Dao getDao(DatabaseHelper helper) throws SQLException {
        return helper.getVideoDao();
    }

    public static TV5Video getNewObject(long theId) {
        TV5Video newVideo = new TV5Video();
        newVideo.setVideoId(theId);
        return newVideo;
    }

    @Override
    public void updateWithXMLNode(Node xmlNode, Dao dao) {
        // The id must parse as a long or NumberFormatException ends the update before any field is
        // set; every media field is read from the lang element whose id attribute is fr, so other
        // language blocks in the node are not read.
        this.videoId = Long.parseLong(Utils.getValueForXPath(xmlNode, "id"));
        this.thumb = Utils.getValueForXPath(xmlNode, "thumb");
        this.url = Utils.getValueForXPath(xmlNode, "lang[@id='fr']/url");
        this.description = Utils.getValueForXPath(xmlNode, "lang[@id='fr']/description");
        this.script = Utils.getValueForXPath(xmlNode, "lang[@id='fr']/transcription");
        this.scriptUrl = Utils.getValueForXPath(xmlNode, "lang[@id='fr']/transcription_audio");

        super.updateWithXMLNode(xmlNode, dao);
    }

    public int getWordsCount() {
        // Returns 0 while the collection has not been loaded or created yet.
        return ((words != null) ? words.size() : 0);
    }

    public int getExpressionsCount() {
        return ((expressions != null) ? expressions.size() : 0);
    }

    public int getHighScoreForGame(TV5Game game) {
        // Tests the twelve game and level pairs in order and returns the matching column; any
        // other game id or level, such as level 3, gives 0.
        return (game.getGameId().equals("combine") && game.getLevel() == 1) ? combineLevel1 :
                (game.getGameId().equals("combine") && game.getLevel() == 2) ? combineLevel2 :
                        (game.getGameId().equals("choose") && game.getLevel() == 1) ? chooseLevel1 :
                                (game.getGameId().equals("choose") && game.getLevel() == 2) ? chooseLevel2 :
                                        (game.getGameId().equals("correct") && game.getLevel() == 1) ? correctLevel1 :
                                                (game.getGameId().equals("correct") && game.getLevel() == 2) ? correctLevel2 :
                                                        (game.getGameId().equals("find") && game.getLevel() == 1) ? findLevel1 :
                                                                (game.getGameId().equals("find") && game.getLevel() == 2) ? findLevel2 :
                                                                        (game.getGameId().equals("listen") && game.getLevel() == 1) ? listenLevel1 :
                                                                                (game.getGameId().equals("listen") && game.getLevel() == 2) ? listenLevel2 :
                                                                                        (game.getGameId().equals("write") && game.getLevel() == 1) ? writeLevel1 :
                                                                                                (game.getGameId().equals("write") && game.getLevel() == 2) ? writeLevel2 :
                                                                                                        0;
    }

    public void setHighScoreForGame(int result, TV5Game game, Dao<TV5Video, Integer> dao) {
        // Keeps only strict improvements: with combineLevel2 at 7, a result of 9 stores 9 and
        // updates the row, while 7 or less changes nothing and skips the database. An unlisted
        // game or level reads as 0, so any positive result there passes the check, sets no field,
        // and still runs the update.
        if (result > this.getHighScoreForGame(game)) {

            if (game.getGameId().equals("combine") && game.getLevel() == 1) {
                this.combineLevel1 = result;
            } else if (game.getGameId().equals("combine") && game.getLevel() == 2) {
                this.combineLevel2 = result;
            } else if (game.getGameId().equals("choose") && game.getLevel() == 1) {
                this.chooseLevel1 = result;
            } else if (game.getGameId().equals("choose") && game.getLevel() == 2) {
                this.chooseLevel2 = result;
            } else if (game.getGameId().equals("correct") && game.getLevel() == 1) {
                this.correctLevel1 = result;
            } else if (game.getGameId().equals("correct") && game.getLevel() == 2) {
                this.correctLevel2 = result;
            } else if (game.getGameId().equals("find") && game.getLevel() == 1) {
                this.findLevel1 = result;
            } else if (game.getGameId().equals("find") && game.getLevel() == 2) {
                this.findLevel2 = result;
            } else if (game.getGameId().equals("listen") && game.getLevel() == 1) {
                this.listenLevel1 = result;
            } else if (game.getGameId().equals("listen") && game.getLevel() == 2) {
                this.listenLevel2 = result;
            } else if (game.getGameId().equals("write") && game.getLevel() == 1) {
                this.writeLevel1 = result;
            } else if (game.getGameId().equals("write") && game.getLevel() == 2) {
                this.writeLevel2 = result;
            }

            // A failed update is swallowed; the new score stays in memory only and the caller is
            // not told.
            try {
                dao.update(this);
            } catch (SQLException e) {
            }

        }
    }


    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getScript() {
        return script;
    }

    public String getScriptUrl() {
        return scriptUrl;
    }

    public ForeignCollection<TV5Word> getWords() {
        return words;
    }

    public ForeignCollection<TV5Expression> getExpressions() {
        return expressions;
    }

    /**
     * Adds word unless one with the same wordId is already linked, then updates this video's row
     * through dao, which must be the video DAO since it also builds the empty "words" collection.
     * SQLException and IOException are printed and swallowed.
     */
    public void addWord(TV5Word word, Dao dao) {
        try {
            if (this.words == null) {
                this.words = dao.getEmptyForeignCollection("words");
            }

            for (TV5Word wordToIter : this.words) {
                if (wordToIter.getWordId() == word.getWordId()) {
                    // leaving the loop early: its database iterator is closed here
                    this.words.closeLastIterator();
                    return;
                }
            }
            // Reached only when no linked word shares the id; adding to an ORMLite foreign
            // collection also writes the word through its own DAO.
            this.words.add(word);
            dao.update(this);
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as addWord for expressions, matching on expressionId and creating the empty
     * "expressions" collection on first use.
     */
    public void addExpression(TV5Expression expression, Dao dao) {
        try {
            if (this.expressions == null) {
                this.expressions = dao.getEmptyForeignCollection("expressions");
            }

            for (TV5Expression expToIter : this.expressions) {
                if (expToIter.getExpressionId() == expression.getExpressionId()) {
                    // leaving the loop early: its database iterator is closed here
                    this.expressions.closeLastIterator();
                    return;
                }
            }
            // The row update runs only after a new expression was added; a duplicate returns above
            // without touching the database.
            this.expressions.add(expression);
            dao.update(this);
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }
}
