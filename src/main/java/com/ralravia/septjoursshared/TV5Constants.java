package com.ralravia.septjoursshared;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TV5Constants {

	/**
	 * The languages of the translations, by the code that R.string.id holds.
	 */
	public static final Map<String, Locale> AVAILABLE_LANGAGES = new HashMap<String, Locale>();

	static {
		for (String code : new String[] { "fr", "en", "es", "de", "ja", "ko", "zh", "ar", "pt", "fa", "ps", "nl" }) {
			AVAILABLE_LANGAGES.put(code, new Locale(code));
		}
	}
}
