/*
 * ORMLite entity for a learnable expression, stored in the "expressions" table. It carries French
 * text, audio, a URL, one correct and two incorrect definitions, and a question with up to three
 * correct and four wrong answers. Rows are found or created by expressionId through
 * getSavedExpression. They are filled from an XML node or a CSV row, then persisted by TV5Object's
 * update. Learning level and last learning date are stored columns; game success and learning
 * failure live only in memory.
 */
package com.ralravia.septjoursshared.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralravia.septjoursshared.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;

@DatabaseTable(tableName = "expressions")
public class TV5Expression extends TV5Object {

	private static final long serialVersionUID = 3564356987L;

	/**
	 * Not a DatabaseField, so this value is lost when the row is reloaded. It is null until a game
	 * result is set.
	 */
	private Boolean gameSuccess;

	private boolean learningFailed;

	/**
	 * Local primary key assigned by the database, separate from expressionId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private Date lastLearningDate;

	@DatabaseField
	private int learningLevel;

	@DatabaseField(columnName = "themeId", foreign = true)
	private TV5Theme theme;

	@DatabaseField(columnName = "videoId", foreign = true)
	private TV5Video video;

	/**
	 * Lookup key named by EXPRESSION_ID and set from the feed's expression_id.
	 */
	@DatabaseField
	private long expressionId;

	@DatabaseField
	private String expression_fr;

	@DatabaseField
	private String expression_audio;

	@DatabaseField
	private String context_fr;

	@DatabaseField
	private String context_audio;

	@DatabaseField
	private String expression_url;

	@DatabaseField
	private String definition_correcte;

	@DatabaseField
	private String definition_incorrecte_1;

	@DatabaseField
	private String definition_incorrecte_2;

	@DatabaseField
	private String question;

	@DatabaseField
	private String reponse_correcte_1;

	@DatabaseField
	private String reponse_correcte_2;

	@DatabaseField
	private String reponse_correcte_3;

	@DatabaseField
	private String reponse_incorrecte_1;

	@DatabaseField
	private String reponse_incorrecte_2;

	@DatabaseField
	private String reponse_incorrecte_3;

	@DatabaseField
	private String reponse_incorrecte_4;

	public static final String EXPRESSION_ID = "expressionId";

	/**
	 * Compares the French texts after Utils.removeAccents. If either result is null it returns 0,
	 * so such expressions sort as equal to everything.
	 */
	public static final Comparator<TV5Expression> EXPRESSION_FR_COMPARATOR = new Comparator<TV5Expression>() {
		public int compare(TV5Expression e1, TV5Expression e2) {

			String expression1 = e1.getExpression_fr();
			String expression2 = e2.getExpression_fr();

			expression1 = Utils.removeAccents(expression1);
			expression2 = Utils.removeAccents(expression2);

			// handle null strings...
			if (expression1 != null && expression2 != null) {
				return expression1.compareTo(expression2);
			} else {
				return 0;
			}
		}
	};

	/**
	 * Returns the first row whose column equals uniqueId, compared as a string. If there is none,
	 * it inserts a new row holding only expressionId and returns it. Any SQLException returns null
	 * instead of a partial object.
	 */
	public static TV5Expression getSavedExpression(String uniqueColumnName, long uniqueId, Dao<TV5Expression, Integer> expressionDao) {
		TV5Expression expression = null;
		try {
			List<TV5Expression> expressionList = expressionDao.queryForEq(uniqueColumnName, String.valueOf(uniqueId));
			if (expressionList.size() > 0) {
				expression = expressionList.get(0);
			}

			if (expression == null) {
				expression = TV5Expression.getNewObject(uniqueId);
				expressionDao.create(expression);
			}
		} catch (SQLException e) {
			expression = null;
		}
		return expression;
	}

	/**
	 * Builds an unsaved instance with only expressionId set; every other field keeps its default.
	 */
	public static TV5Expression getNewObject(long uniqueId) {

		TV5Expression expression = new TV5Expression();
		expression.expressionId = uniqueId;
		return expression;
	}

	public String getExpression_fr() {
		return expression_fr;
	}

	public int getLearningLevel() {
		return learningLevel;
	}

	public void setLearningLevel(int learningLevel) {
		this.learningLevel = learningLevel;
	}

	public String getDefinition_correcte() {
		return definition_correcte;
	}

	public void setVideo(TV5Video video) {
		this.video = video;
	}

	public void setTheme(TV5Theme theme) {
		this.theme = theme;
	}

	public Date getLastLearningDate() {
		return lastLearningDate;
	}

	public boolean isLearningFailed() {
		return learningFailed;
	}

	public void setLearningFailed(boolean learningFailed) {
		this.learningFailed = learningFailed;
	}

	public void setLastLearningDate(Date lastLearningDate) {
		this.lastLearningDate = lastLearningDate;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getContext_fr() {
		return context_fr;
	}

	public String getDefinition_incorrecte_1() {
		return definition_incorrecte_1;
	}

	public String getDefinition_incorrecte_2() {
		return definition_incorrecte_2;
	}

	public String getQuestion() {
		return question;
	}

	public String getReponse_correcte_1() {
		return reponse_correcte_1;
	}

	public String getReponse_correcte_2() {
		return reponse_correcte_2;
	}

	public String getReponse_correcte_3() {
		return reponse_correcte_3;
	}

	/**
	 * Treats both null and "" as no answer, so blank feed columns never reach the answer lists.
	 */
	private static String getAnswer(String answer) {

		if (answer == null || answer.equalsIgnoreCase("")) {
			return null;
		}

		return answer;

	}

	/**
	 * Collects the correct answers in order 1, 2, 3, skipping blanks. If reponse_correcte_2 is "",
	 * the list holds answers 1 and 3.
	 */
	public ArrayList<String> getCorrectAnswers() {
		ArrayList<String> correctAnswersList = new ArrayList<String>();

		if (TV5Expression.getAnswer(reponse_correcte_1) != null) {
			correctAnswersList.add(reponse_correcte_1);
		}

		if (TV5Expression.getAnswer(reponse_correcte_2) != null) {
			correctAnswersList.add(reponse_correcte_2);
		}

		if (TV5Expression.getAnswer(reponse_correcte_3) != null) {
			correctAnswersList.add(reponse_correcte_3);
		}

		return correctAnswersList;
	}

	public String getReponse_incorrecte_1() {
		return reponse_incorrecte_1;
	}

	public String getReponse_incorrecte_2() {
		return reponse_incorrecte_2;
	}

	public String getReponse_incorrecte_3() {
		return reponse_incorrecte_3;
	}

	public String getReponse_incorrecte_4() {
		return reponse_incorrecte_4;
	}

	/**
	 * Same rule as getCorrectAnswers over the four wrong answers, so the list holds from zero to
	 * four items.
	 */
	public ArrayList<String> getWrongAnswers() {

		ArrayList<String> wrongAnswersList = new ArrayList<String>();

		if (TV5Expression.getAnswer(reponse_incorrecte_1) != null) {
			wrongAnswersList.add(reponse_incorrecte_1);
		}

		if (TV5Expression.getAnswer(reponse_incorrecte_2) != null) {
			wrongAnswersList.add(reponse_incorrecte_2);
		}

		if (TV5Expression.getAnswer(reponse_incorrecte_3) != null) {
			wrongAnswersList.add(reponse_incorrecte_3);
		}

		if (TV5Expression.getAnswer(reponse_incorrecte_4) != null) {
			wrongAnswersList.add(reponse_incorrecte_4);
		}

		return wrongAnswersList;

	}

	public String getExpression_audio() {
		return expression_audio;
	}

	public String getContext_audio() {
		return context_audio;
	}

	public String getExpression_url() {
		return expression_url;
	}

	public TV5Video getVideo() {
		return video;
	}

	public Boolean getGameSuccess() {
		return gameSuccess;
	}

	public void setGameSuccess(Boolean gameSuccess) {
		this.gameSuccess = gameSuccess;
	}

	@Override
	public void updateWithXMLNode(Node node, Dao dao) {
		// Long.parseLong throws NumberFormatException when expression_id is missing or not
		// numeric, before any field is changed.
		this.expressionId = Long.parseLong(Utils.getValueForXPath(node, "expression_id"));
		this.expression_fr = Utils.getValueForXPath(node, "expression_fr");
		this.context_fr = Utils.getValueForXPath(node, "context_fr");
		this.definition_correcte = Utils.getValueForXPath(node, "definition_correcte");
		this.definition_incorrecte_1 = Utils.getValueForXPath(node, "definition_incorrecte_1");
		this.definition_incorrecte_2 = Utils.getValueForXPath(node, "definition_incorrecte_2");
		this.question = Utils.getValueForXPath(node, "question");

		this.reponse_correcte_1 = Utils.getValueForXPath(node, "reponse_correcte_1");
		this.reponse_correcte_2 = Utils.getValueForXPath(node, "reponse_correcte_2");
		this.reponse_correcte_3 = Utils.getValueForXPath(node, "reponse_correcte_3");

		this.reponse_incorrecte_1 = Utils.getValueForXPath(node, "reponse_incorrecte_1");
		this.reponse_incorrecte_2 = Utils.getValueForXPath(node, "reponse_incorrecte_2");
		this.reponse_incorrecte_3 = Utils.getValueForXPath(node, "reponse_incorrecte_3");
		this.reponse_incorrecte_4 = Utils.getValueForXPath(node, "reponse_incorrecte_4");

		String expressionAudio = Utils.getValueForXPath(node, "expression_audio");
		// Audio is replaced only by a non-empty value, so a node without audio keeps the
		// previously stored file name.
		if (expressionAudio != null && !expressionAudio.equalsIgnoreCase("")) {
			this.expression_audio = expressionAudio;
		}

		String contextAudio = Utils.getValueForXPath(node, "context_audio");
		if (contextAudio != null && !contextAudio.equalsIgnoreCase("")) {
			this.context_audio = contextAudio;
		}

		this.expression_url = Utils.getValueForXPath(node, "expression_url");

		// Persists all the assignments above through the DAO, if one is given.
		super.updateWithXMLNode(node, dao);

	}

	public long getExpressionId() {
		return expressionId;
	}

	/**
	 * Maps CSV columns 1 to 16 onto the content fields. Column 0 is not read and expressionId is
	 * left unchanged. Unlike the XML path, the audio fields are overwritten even when empty.
	 */
	public void updateWithCSVNode(String[] nodes, Dao expressionDao) {

		this.expression_fr = Utils.getValueAt(nodes, 1);
		this.context_fr = Utils.getValueAt(nodes, 2);
		this.definition_correcte = Utils.getValueAt(nodes, 3);
		this.definition_incorrecte_1 = Utils.getValueAt(nodes, 4);
		this.definition_incorrecte_2 = Utils.getValueAt(nodes, 5);
		this.question = Utils.getValueAt(nodes, 6);

		this.reponse_correcte_1 = Utils.getValueAt(nodes, 7);
		this.reponse_correcte_2 = Utils.getValueAt(nodes, 8);
		this.reponse_correcte_3 = Utils.getValueAt(nodes, 9);

		this.reponse_incorrecte_1 = Utils.getValueAt(nodes, 10);
		this.reponse_incorrecte_2 = Utils.getValueAt(nodes, 11);
		this.reponse_incorrecte_3 = Utils.getValueAt(nodes, 12);
		this.reponse_incorrecte_4 = Utils.getValueAt(nodes, 13);

		this.expression_audio = Utils.getValueAt(nodes, 14);
		
		this.context_audio = Utils.getValueAt(nodes, 15);
		
		this.expression_url = Utils.getValueAt(nodes, 16);
		
		// Clears both foreign links, so the row saved below is tied to no video or theme.
		this.video = null;

		this.theme = null;
		
		// The base method ignores the node, so null here only triggers the DAO update.
		super.updateWithXMLNode(null, expressionDao);
	}

}
