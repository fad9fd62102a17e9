/*
 * Persists one vocabulary word as an ORMLite row in the "words" table, holding a French form,
 * gender, an audio file name and a translation plus a context sentence for each of several
 * languages. Rows are filled from an XML node, a JSON object or a CSV row, and each of the three
 * update methods hands off to the parent class once its own fields are set. Look-ups go through
 * the static helpers, which query the DAO by one column and can create a bare row when nothing
 * matches. getLocalizedValue picks a language column by a short code, and the audio getters turn
 * the stored file name into a normalized resource-style name.
 */
package com.ralravia.septjoursshared.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralravia.septjoursshared.utils.Utils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Entity mapped to the "words" table; every field carrying a DatabaseField annotation is a column,
 * and the two Boolean flags without one stay in memory only.
 */
@DatabaseTable(tableName = "words")
public class TV5Word extends TV5Object {

	/**
	 * Fixed serial identifier for Java serialization of this class, also exposed through the
	 * static getter below.
	 */
	private static final long serialVersionUID = 6652852454752914922l;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Primary key supplied by the data source (the XML "id", the JSON "wordId" or the caller of
	 * getNewObject) and not generated by the database.
	 */
	@DatabaseField(id = true)
	private long wordId;

	/**
	 * Stored learning progress for this word; the code here only reads and writes it, so its range
	 * is set by callers.
	 */
	@DatabaseField
	private int learningLevel;

	@DatabaseField
	private String gender;

	@DatabaseField
	private String frenchValue;

	@DatabaseField
	private String frenchContext;

	/**
	 * Date of the last learning session, stored as a column and left null until a caller sets it.
	 */
	@DatabaseField
	private Date lastLearningDate;

	/**
	 * Audio name as stored; the XML, JSON and CSV updates strip ".mp3" before storing, and the
	 * getters strip a fixed URL prefix and normalize the rest.
	 */
	@DatabaseField
	private String audioFile;

	@DatabaseField
	private String contextFr;

	@DatabaseField
	private String contextEn;

	@DatabaseField
	private String contextEs;

	@DatabaseField
	private String contextDe;

	@DatabaseField
	private String contextJa;

	@DatabaseField
	private String contextKo;

	@DatabaseField
	private String contextZh;

	@DatabaseField
	private String contextAr;

    @DatabaseField
    private String contextPs;

    @DatabaseField
    private String contextFa;

    @DatabaseField
    private String contextPt;

	/**
	 * Five spare language slots: the "nl" code maps to slot 1 and the codes "x2" to "x5" map to
	 * slots 2 to 5, in getLocalizedValue and updateWithJSONObject alike.
	 */
	@DatabaseField
	private String contextAdditionnalLang1;

	@DatabaseField
	private String contextAdditionnalLang2;

	@DatabaseField
	private String contextAdditionnalLang3;

	@DatabaseField
	private String contextAdditionnalLang4;

	@DatabaseField
	private String contextAdditionnalLang5;

	@DatabaseField
	private String translationFr;

	@DatabaseField
	private String translationEn;

	@DatabaseField
	private String translationEs;

	@DatabaseField
	private String translationDe;

	@DatabaseField
	private String translationJa;

	@DatabaseField
	private String translationKo;

	@DatabaseField
	private String translationZh;

	@DatabaseField
	private String translationAr;

    @DatabaseField
    private String translationFa;

    @DatabaseField
    private String translationPs;

    @DatabaseField
    private String translationPt;

	@DatabaseField
	private String translationAdditionnalLang1;

	@DatabaseField
	private String translationAdditionnalLang2;

	@DatabaseField
	private String translationAdditionnalLang3;

	@DatabaseField
	private String translationAdditionnalLang4;

	@DatabaseField
	private String translationAdditionnalLang5;

	/**
	 * Foreign key to the theme, stored in the "themeId" column.
	 */
	@DatabaseField(columnName = "themeId", foreign = true)
	private TV5Theme theme;

	/**
	 * Foreign key to the video, stored in the "videoId" column.
	 */
	@DatabaseField(columnName = "videoId", foreign = true)
	private TV5Video video;

	/**
	 * Per-session game and learning outcome flags; with no DatabaseField annotation they are never
	 * saved and are null after a load.
	 */
	private Boolean gameSuccess;
	private Boolean learningFailed;

	/**
	 * Returns the first row whose column equals the id, matched as text; when no row matches it
	 * builds one through getNewObject and inserts it, so a non-null result is always backed by a
	 * row. Any SQLException, from either the query or the insert, yields null.
	 */
	public static TV5Word getSavedWord(String uniqueColumnName, long uniqueId, Dao<TV5Word, Integer> dao) {
		TV5Word object = null;

		try {
			List<TV5Word> queryForEq = dao.queryForEq(uniqueColumnName, String.valueOf(uniqueId));
			// With several matching rows only the first one in the query's order is used.
			if (queryForEq.size() > 0)
				object = queryForEq.get(0);

			if (object == null) {
				object = getNewObject(uniqueId);
				dao.create(object);
			}
		} catch (SQLException e) {
			object = null;
		}

		return object;
	}

	/**
	 * Same look-up as getSavedWord but read-only: an empty result or an SQLException both give
	 * null, and no row is ever inserted.
	 */
	public static TV5Word getSavedWordWithoutCreatingNewOne(String uniqueColumnName, long uniqueId, Dao<TV5Word, Integer> dao) {
		TV5Word object = null;

		try {
			List<TV5Word> queryForEq = dao.queryForEq(uniqueColumnName, String.valueOf(uniqueId));
			if (queryForEq.size() > 0)
				object = queryForEq.get(0);

		} catch (SQLException e) {
			object = null;
		}

		return object;
	}

	public TV5Word() {}
	/**
	 * Builds an in-memory word with only its id set; nothing is written until a caller such as
	 * getSavedWord passes it to dao.create.
	 */
	public static TV5Word getNewObject(long uniqueId) {
		TV5Word object = new TV5Word();
		object.setWordId(uniqueId);

		return object;
	}

	/**
	 * Gives this model's DAO from the shared helper; SQLException from the helper passes up to the
	 * caller.
	 */
	protected static Dao getDao(DatabaseHelper dbHelper) throws SQLException {
		return dbHelper.getWordDao();
	}

	/**
	 * Picks a column by key ("translation" or "context") and by language code, for example
	 * ("context", "ja") gives contextJa. An unknown key or code leaves value at its start, so the
	 * language code itself comes back: ("translation", "it") gives "it". A known code whose column
	 * is empty gives null. A null key or language throws NullPointerException at the first equals.
	 */
	@Override
	public String getLocalizedValue(String key, String langage) {
		String value = langage;

		// The translation and context branches use the same code-to-column mapping, so a new
		// language must be added to both, and to updateWithJSONObject as well.
		if (key.equals("translation")) {
			if (langage.equals("fr"))
				value = translationFr;
			else if (langage.equals("en"))
				value = translationEn;
			else if (langage.equals("es"))
				value = translationEs;
			else if (langage.equals("de"))
				value = translationDe;
			else if (langage.equals("ja"))
				value = translationJa;
			else if (langage.equals("ko"))
				value = translationKo;
			else if (langage.equals("zh"))
				value = translationZh;
			else if (langage.equals("ar"))
				value = translationAr;
            else if (langage.equals("pt"))
                value = translationPt;
            else if (langage.equals("fa"))
                value = translationFa;
            else if (langage.equals("ps"))
                value = translationPs;
			else if (langage.equals("nl"))
				value = translationAdditionnalLang1;
			else if (langage.equals("x2"))
				value = translationAdditionnalLang2;
			else if (langage.equals("x3"))
				value = translationAdditionnalLang3;
			else if (langage.equals("x4"))
				value = translationAdditionnalLang4;
			else if (langage.equals("x5"))
				value = translationAdditionnalLang5;
		} else if (key.equals("context")) {
			if (langage.equals("fr"))
				value = contextFr;
			else if (langage.equals("en"))
				value = contextEn;
			else if (langage.equals("es"))
				value = contextEs;
			else if (langage.equals("de"))
				value = contextDe;
			else if (langage.equals("ja"))
				value = contextJa;
			else if (langage.equals("ko"))
				value = contextKo;
			else if (langage.equals("zh"))
				value = contextZh;
			else if (langage.equals("ar"))
				value = contextAr;
            else if (langage.equals("pt"))
                value = contextPt;
            else if (langage.equals("fa"))
                value = contextFa;
            else if (langage.equals("ps"))
                value = contextPs;
			else if (langage.equals("nl"))
				value = contextAdditionnalLang1;
			else if (langage.equals("x2"))
				value = contextAdditionnalLang2;
			else if (langage.equals("x3"))
				value = contextAdditionnalLang3;
			else if (langage.equals("x4"))
				value = contextAdditionnalLang4;
			else if (langage.equals("x5"))
				value = contextAdditionnalLang5;
		}

		return value;
	}

	@Override
	public void updateWithXMLNode(Node node, Dao dao) {
		// Long.parseLong throws NumberFormatException if the "id" node is missing or not numeric,
		// which happens before any other field is touched.
		this.wordId = Long.parseLong(Utils.getValueForXPath(node, "id"));
		this.gender = Utils.getValueForXPath(node, "gender");
		this.frenchValue = Utils.getValueForXPath(node, "word_fr");
		this.frenchContext = Utils.getValueForXPath(node, "context_fr");
		this.audioFile = Utils.getValueForXPath(node, "url_audio");
		// The null check covers a node without url_audio; for "bonjour.mp3" the stored value
		// becomes "bonjour".
		if (this.audioFile != null) {
			this.audioFile = audioFile.replace(".mp3", "");
		}
		// Runs after this class's fields are set, so the parent update sees the new id and values.
		super.updateWithXMLNode(node, dao);
	}

	@Override
	public void updateWithJSONObject(JSONObject object, Dao dao) {
		// optLong gives 0 for a missing or non-numeric "wordId", and optString gives an empty
		// string for a missing key, so the following calls never see null.
		this.wordId = object.optLong("wordId");
		this.gender = object.optString("gender");
		this.frenchValue = object.optString("frenchValue");
		this.frenchContext = object.optString("frenchContext");
		// A missing "audioFile" stores an empty string here, where the XML path would store null.
		this.audioFile = object.optString("audioFile").replace(".mp3", "");

		JSONArray contexts;
		try {
			String langage;
			String value;

			// getJSONArray throws when "translation" is missing or is not an array; the catch
			// below then skips the context array too, so both language sets stay as they were.
			contexts = object.getJSONArray("translation");
			for (int i = 0; i < contexts.length(); i++) {
				// Each entry must hold both "langage" and "value" strings; a bad entry stops the
				// loop at that point, so the entries before it are kept and the rest are dropped.
				langage = contexts.getJSONObject(i).getString("langage");
				value = contexts.getJSONObject(i).getString("value");
				// An entry whose code matches no branch is ignored, and a code seen twice keeps
				// its last value.
				if (value != null) {
					if (langage.equals("fr"))
						translationFr = value;
					else if (langage.equals("en"))
						translationEn = value;
					else if (langage.equals("es"))
						translationEs = value;
					else if (langage.equals("de"))
						translationDe = value;
					else if (langage.equals("ja"))
						translationJa = value;
					else if (langage.equals("ko"))
						translationKo = value;
					else if (langage.equals("zh"))
						translationZh = value;
					else if (langage.equals("ar"))
						translationAr = value;
                    else if (langage.equals("ps"))
                        translationPs = value;
                    else if (langage.equals("fa"))
                        translationFa = value;
                    else if (langage.equals("pt"))
                        translationPt = value;
					else if (langage.equals("nl"))
						translationAdditionnalLang1 = value;
					else if (langage.equals("x2"))
						translationAdditionnalLang2 = value;
					else if (langage.equals("x3"))
						translationAdditionnalLang3 = value;
					else if (langage.equals("x4"))
						translationAdditionnalLang4 = value;
					else if (langage.equals("x5"))
						translationAdditionnalLang5 = value;
				}
			}

			// Reached only if the whole translation array was read without a JSONException.
			contexts = object.getJSONArray("context");
			for (int i = 0; i < contexts.length(); i++) {
				langage = contexts.getJSONObject(i).getString("langage");
				value = contexts.getJSONObject(i).getString("value");
				if (value != null) {
					if (langage.equals("fr"))
						contextFr = value;
					else if (langage.equals("en"))
						contextEn = value;
					else if (langage.equals("es"))
						contextEs = value;
					else if (langage.equals("de"))
						contextDe = value;
					else if (langage.equals("ja"))
						contextJa = value;
					else if (langage.equals("ko"))
						contextKo = value;
					else if (langage.equals("zh"))
						contextZh = value;
					else if (langage.equals("ar"))
						contextAr = value;
                    else if (langage.equals("pt"))
                        contextPt = value;
                    else if (langage.equals("fa"))
                        contextFa = value;
                    else if (langage.equals("ps"))
                        contextPs = value;
					else if (langage.equals("nl"))
						contextAdditionnalLang1 = value;
					else if (langage.equals("x2"))
						contextAdditionnalLang2 = value;
					else if (langage.equals("x3"))
						contextAdditionnalLang3 = value;
					else if (langage.equals("x4"))
						contextAdditionnalLang4 = value;
					else if (langage.equals("x5"))
						contextAdditionnalLang5 = value;
				}
			}
		} catch (JSONException e) {

		}

		// Called whether or not the language arrays were read, since the JSONException is
		// swallowed above.
		super.updateWithJSONObject(object, dao);
	}

	/**
	 * Maps a CSV row by fixed column positions: 1 is the French word, 2 feeds both frenchContext
	 * and contextFr, 3 the French translation, then pairs from 5 onward give translation and
	 * context for en, additional slot 1, es, de, ja, zh, ko and ar, 21 the gender and 22 the audio
	 * name. Columns 0 and 4 are not read, and wordId is left unchanged.
	 */
	public void updateWithCSVNode(String[] datas, Dao dao) {
		this.frenchValue = Utils.getValueAt(datas, 1);
		this.frenchContext = Utils.getValueAt(datas, 2);
		this.translationFr = Utils.getValueAt(datas, 3);

		this.contextFr = Utils.getValueAt(datas, 2);
		this.translationEn = Utils.getValueAt(datas, 5);
		this.contextEn = Utils.getValueAt(datas, 6);
		this.translationAdditionnalLang1 = Utils.getValueAt(datas, 7);
		this.contextAdditionnalLang1 = Utils.getValueAt(datas, 8);
		this.translationEs = Utils.getValueAt(datas, 9);
		this.contextEs = Utils.getValueAt(datas, 10);
		this.translationDe = Utils.getValueAt(datas, 11);
		this.contextDe = Utils.getValueAt(datas, 12);
		this.translationJa = Utils.getValueAt(datas, 13);
		this.contextJa = Utils.getValueAt(datas, 14);
		this.translationZh = Utils.getValueAt(datas, 15);
		this.contextZh = Utils.getValueAt(datas, 16);
		this.translationKo = Utils.getValueAt(datas, 17);
		this.contextKo = Utils.getValueAt(datas, 18);
		this.translationAr = Utils.getValueAt(datas, 19);
		this.contextAr = Utils.getValueAt(datas, 20);

		// A missing gender column is stored as an empty string, so getGender does not return null
		// after a CSV update.
		this.gender = Utils.getValueAt(datas, 21);
		if (this.gender == null)
			this.gender = "";

		this.audioFile = Utils.getValueAt(datas, 22);
		if (this.audioFile != null) {
			this.audioFile = audioFile.replace(".mp3", "");
		}

		// Uses the parent's XML update with a null node, so the parent code must accept null when
		// coming from this path.
		super.updateWithXMLNode(null, dao);
	}

	public long getWordId() {
		return wordId;
	}

	public void setWordId(long wordId) {
		this.wordId = wordId;
	}
	public void setTheme(TV5Theme theme) {
		this.theme = theme;
	}
	public void setVideo(TV5Video video) {
		this.video = video;
	}
	public Boolean getGameSuccess() {
		return gameSuccess;
	}
	public void setGameSuccess(Boolean gameSuccess) {
		this.gameSuccess = gameSuccess;
	}
	public Boolean getLearningFailed() {
		return learningFailed;
	}
	public void setLearningFailed(Boolean learningFailed) {
		this.learningFailed = learningFailed;
	}

	public String getGender() {
		return gender;
	}

	public TV5Theme getTheme() {
		return theme;
	}

	public String getFrenchValue() {
		return frenchValue;
	}

	public String getFrenchContext() {
		return frenchContext;
	}

	public int getLearningLevel() {
		return learningLevel;
	}

	public void setLearningLevel(int learningLevel) {
		this.learningLevel = learningLevel;
	}

	public Date getLastLearningDate() {
		return lastLearningDate;
	}

	public void setLastLearningDate(Date lastLearningDate) {
		this.lastLearningDate = lastLearningDate;
	}

	/**
	 * Changes the stored field itself by removing a fixed URL prefix, then returns a normalized
	 * copy: lowercase, hyphens to underscores, spaces removed, plus two fixed substring rewrites.
	 * For example "Bon Jour-2" gives "bonjour_2". A null name gives null.
	 */
	public String getAudioFile() {
		if (audioFile != null) {
			audioFile = audioFile.replace("http://www.broadcaster.example/iphone/appli7j/bo/audio/", "");
		}
		return audioFile != null ? audioFile.toLowerCase().replace("-", "_").replace(" ", "").replace("char", "char_").replace("pubic", "public_") : null;
	}

	/**
	 * Same normalization as getAudioFile, also removing any ".mp3", which matters for names set
	 * directly through setAudioFile: "Chat-Noir.MP3" is lowercased first, so it gives "chat_noir".
	 */
	public String getAudioFileTrimName() {
		if (audioFile != null) {
			audioFile = audioFile.replace("http://www.broadcaster.example/iphone/appli7j/bo/audio/", "");
		}
		String trimmed = audioFile != null ? audioFile.toLowerCase().replace("-", "_").replace(" ", "").replace("char", "char_").replace("pubic", "public_") : null;
		return (trimmed != null && trimmed.contains(".mp3")) ? trimmed.replace(".mp3", "") : trimmed;
	}

	/**
	 * True when the argument occurs somewhere in the fixed vowel string, checked by whether
	 * removing it shortens that string: "é" gives true, "b" gives false. A multi-letter argument
	 * is true only if it appears there as a run, so "ae" is true and "ai" is false. An empty
	 * string removes nothing, so it gives false.
	 */
	public static boolean isLetterIsVowel(String letter) {
		String vowels = "aeiouyéèêîàû";
		return (vowels.length() != vowels.replace(letter, "").length());
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setFrenchValue(String frenchValue) {
		this.frenchValue = frenchValue;
	}

	public void setFrenchContext(String frenchContext) {
		this.frenchContext = frenchContext;
	}

	public String getContextFr() {
		return contextFr;
	}

	public void setContextFr(String contextFr) {
		this.contextFr = contextFr;
	}

	public String getTranslationFr() {
		return translationFr;
	}

	public void setTranslationFr(String translationFr) {
		this.translationFr = translationFr;
	}

	public String getContextEn() {
		return contextEn;
	}

	public void setContextEn(String contextEn) {
		this.contextEn = contextEn;
	}

	public String getTranslationEn() {
		return translationEn;
	}

	public void setTranslationEn(String translationEn) {
		this.translationEn = translationEn;
	}

	public String getContextEs() {
		return contextEs;
	}

	public void setContextEs(String contextEs) {
		this.contextEs = contextEs;
	}

	public String getTranslationEs() {
		return translationEs;
	}

	public void setTranslationEs(String translationEs) {
		this.translationEs = translationEs;
	}

	public String getContextDe() {
		return contextDe;
	}

	public void setContextDe(String contextDe) {
		this.contextDe = contextDe;
	}

	public String getTranslationDe() {
		return translationDe;
	}

	public void setTranslationDe(String translationDe) {
		this.translationDe = translationDe;
	}

	public String getContextJa() {
		return contextJa;
	}

	public void setContextJa(String contextJa) {
		this.contextJa = contextJa;
	}

	public String getTranslationJa() {
		return translationJa;
	}

	public void setTranslationJa(String translationJa) {
		this.translationJa = translationJa;
	}

	public String getContextKo() {
		return contextKo;
	}

	public void setContextKo(String contextKo) {
		this.contextKo = contextKo;
	}

	public String getTranslationKo() {
		return translationKo;
	}

	public void setTranslationKo(String translationKo) {
		this.translationKo = translationKo;
	}

	public String getContextZh() {
		return contextZh;
	}

	public void setContextZh(String contextZh) {
		this.contextZh = contextZh;
	}

	public String getTranslationZh() {
		return translationZh;
	}

	public void setTranslationZh(String translationZh) {
		this.translationZh = translationZh;
	}

	public String getContextAr() {
		return contextAr;
	}

	public void setContextAr(String contextAr) {
		this.contextAr = contextAr;
	}

	public String getTranslationAr() {
		return translationAr;
	}

	public void setTranslationAr(String translationAr) {
		this.translationAr = translationAr;
	}

	public String getContextAdditionnalLang1() {
		return contextAdditionnalLang1;
	}

	public void setContextAdditionnalLang1(String contextAdditionnalLang1) {
		this.contextAdditionnalLang1 = contextAdditionnalLang1;
	}

	public String getTranslationAdditionnalLang1() {
		return translationAdditionnalLang1;
	}

	public void setTranslationAdditionnalLang1(String translationAdditionnalLang1) {
		this.translationAdditionnalLang1 = translationAdditionnalLang1;
	}

	public String getContextAdditionnalLang2() {
		return contextAdditionnalLang2;
	}

	public void setContextAdditionnalLang2(String contextAdditionnalLang2) {
		this.contextAdditionnalLang2 = contextAdditionnalLang2;
	}

	public String getTranslationAdditionnalLang2() {
		return translationAdditionnalLang2;
	}

	public void setTranslationAdditionnalLang2(String translationAdditionnalLang2) {
		this.translationAdditionnalLang2 = translationAdditionnalLang2;
	}

	public String getContextAdditionnalLang3() {
		return contextAdditionnalLang3;
	}

	public void setContextAdditionnalLang3(String contextAdditionnalLang3) {
		this.contextAdditionnalLang3 = contextAdditionnalLang3;
	}

	public String getTranslationAdditionnalLang3() {
		return translationAdditionnalLang3;
	}

	public void setTranslationAdditionnalLang3(String translationAdditionnalLang3) {
		this.translationAdditionnalLang3 = translationAdditionnalLang3;
	}

	public String getContextAdditionnalLang4() {
		return contextAdditionnalLang4;
	}

	public void setContextAdditionnalLang4(String contextAdditionnalLang4) {
		this.contextAdditionnalLang4 = contextAdditionnalLang4;
	}

	public String getTranslationAdditionnalLang4() {
		return translationAdditionnalLang4;
	}

	public void setTranslationAdditionnalLang4(String translationAdditionnalLang4) {
		this.translationAdditionnalLang4 = translationAdditionnalLang4;
	}

	public String getContextAdditionnalLang5() {
		return contextAdditionnalLang5;
	}

	public void setContextAdditionnalLang5(String contextAdditionnalLang5) {
		this.contextAdditionnalLang5 = contextAdditionnalLang5;
	}

	public String getTranslationAdditionnalLang5() {
		return translationAdditionnalLang5;
	}

	public void setTranslationAdditionnalLang5(String translationAdditionnalLang5) {
		this.translationAdditionnalLang5 = translationAdditionnalLang5;
	}

	public TV5Video getVideo() {
		return video;
	}

	/**
	 * Stores the name as given; unlike the update methods, it keeps any ".mp3" suffix, which
	 * getAudioFileTrimName later removes.
	 */
	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public String getContextPs() {
		return contextPs;
	}

	public void setContextPs(String contextPs) {
		this.contextPs = contextPs;
	}

	public String getTranslationPs() {
		return translationPs;
	}

	public void setTranslationPs(String translationPs) {
		this.translationPs = translationPs;
	}

	public String getContextFa() {
		return contextFa;
	}

	public void setContextFa(String contextFa) {
		this.contextFa = contextFa;
	}

	public String getTranslationFa() {
		return translationFa;
	}

	public void setTranslationFa(String translationFa) {
		this.translationFa = translationFa;
	}

	public String getContextPt() {
		return contextPt;
	}

	public void setContextPt(String contextPt) {
		this.contextPt = contextPt;
	}

	public String getTranslationPt() {
		return translationPt;
	}

	public void setTranslationPt(String translationPt) {
		this.translationPt = translationPt;
	}
}
