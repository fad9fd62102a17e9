/*
 * Serializable base for persisted models. Both update methods ignore their input and only save
 * this object through the given DAO when one is passed; create inserts it. SQL errors are printed,
 * not rethrown.
 */
package com.ralravia.septjoursshared.models;

import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.utils.TV5LanguageManager;

import java.io.Serializable;
import java.sql.SQLException;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class TV5Object implements Serializable {
	
	private static final long serialVersionUID = 3703695069146391782L;

	public void updateWithXMLNode(Node n, Dao dao) {
		if (dao != null) {
			try {
				dao.update(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void updateWithJSONObject(JSONObject n, Dao dao) {
		if (dao != null) {
			try {
				dao.update(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public String getLocalizedValue(String xpath, String lang) {
		// Returns the literal text "null", not a null reference.
		return "null";
	}

	public String getCurrentLocalizedValue(String xpath) {
		// Looks up the value for the language the language manager reports as current.
		return this.getLocalizedValue(xpath, TV5LanguageManager.getInstance().getCurrentLanguage());
	}

	public void create(Dao dao) {
		try {
			dao.create(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
