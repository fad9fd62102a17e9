/*
 * Immutable pair of answer text and whether that answer counts as correct.
 */
package com.ralravia.septjoursshared.models;

public class Answer {
	protected String desc;
	protected boolean isCorrect;

	public Answer(String d, boolean i) {
		this.desc = d;
		this.isCorrect = i;
	}

	public String getDesc() {
		return this.desc;
	}

	public boolean isCorrect() {
		return this.isCorrect;
	}
}
