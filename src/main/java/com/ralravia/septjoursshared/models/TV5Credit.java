/*
 * Holds the credits text, loaded from the "UserDefaultsCredits" preference and saved back each
 * time it is set.
 */
package com.ralravia.septjoursshared.models;

import com.ralravia.septjoursshared.TV5Application;

public class TV5Credit {

	private String content;

	public TV5Credit() {
		this.content = TV5Application.getInstance().getStringPref("UserDefaultsCredits");
	}

	public void setContent(String c) {
		content = c;
		TV5Application.getInstance().setStringPref("UserDefaultsCredits", content);
	}

	public String getContent() {
		return content;
	}

}
