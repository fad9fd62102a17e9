/*
 * Static helpers for hashing, reading array and XPath values, parsing dates, stripping accents,
 * showing a simple alert and reading the current screen orientation.
 */
package com.ralravia.septjoursshared.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.ralravia.septjoursshared.TV5Application;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utils {

	/**
	 * Gets the md5hash
	 * 
	 * @param text
	 * @return A md5Hash
	 */
	public static String md5Hash(String text) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			// The digest bytes are read as a signed number, so the hex text drops leading zeros
			// and starts with "-" when the first byte's top bit is set.
			text = new BigInteger(digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
		}
		// If MD5 is unavailable, the input text is returned unchanged.
		return text;
	}

	/**
	 * @param datas
	 * @param index
	 * @return the value at index or null
	 */
	public static String getValueAt(String[] datas, int index) {
		// A null array or an out-of-range index lands in the catch and yields null, just like a
		// missing value.
		try {
			String value = datas[index];
			if (value == null)
				return value;
			// Blank values such as "   " are reported as null, so callers see one case for absent
			// or empty fields.
			if (value.trim().length() == 0)
				return null;
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param node
	 * @param stringExpression
	 * @return the text of the first matching node or null
	 */
	public static String getValueForXPath(Node node, String stringExpression) {
		XPath xpath;
		String rst = null;
		try {
			xpath = XPathFactory.newInstance().newXPath();
			NodeList nodes = (NodeList) xpath.evaluate(stringExpression, node,
					XPathConstants.NODESET);
			// Only the first matching node is used; no match or an invalid expression leaves the
			// result null.
			if (nodes.getLength() > 0)
				rst = nodes.item(0).getTextContent();
		} catch (XPathExpressionException e) {
		}
		return rst;

	}

	public static void alert(String message, Context cx) {
		AlertDialog.Builder bld = new AlertDialog.Builder(cx);
		bld.setMessage(message);
		bld.setNeutralButton(android.R.string.ok, null);
		bld.create().show();
	}

	public static Date dateFromString(String dateStr, String formatDate,
			Locale locale) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatDate, locale);
		Date date = null;
		try {
			// Text that does not match the pattern leaves the date null instead of throwing.
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
		}
		return date;
	}

    public static String removeAccents(String s) {
		// NFD splits an accented letter into its base letter plus a combining mark, and removing
		// non-ASCII characters drops the mark, so "café" becomes "cafe"; below Gingerbread the
		// text is returned unchanged.
		return (s == null ? null : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Normalizer
				.normalize(s, Normalizer.Form.NFD)
				.replaceAll("[^\\p{ASCII}]", "") : s));
	}

	/**
	 * Gives one of the Configuration.ORIENTATION_* constants from the application's resources, not
	 * from any activity.
	 */
	public static int getOrientation() {
		return TV5Application.getInstance().getResources().getConfiguration().orientation;
	}
}
