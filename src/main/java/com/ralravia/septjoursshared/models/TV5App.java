/*
 * Describes a related app known only by its URL, with a thumbnail, name and description that
 * persist in string preferences. The constructor restores the last saved values; updateWithXMLNode
 * replaces them from an XML node and saves them again.
 */
package com.ralravia.septjoursshared.models;

import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.utils.Utils;

import org.w3c.dom.Node;

public class TV5App {

	private String url;

	private String thumb;
	private String name;
	private String appDescription;

	public TV5App(String url) {
		this.url = url;
		// Each preference key is "UserDefaultsApp_" plus the MD5 of the URL plus a suffix, so two
		// apps with different URLs never share entries.
		this.thumb = TV5Application.getInstance().getStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_thumb"));
		this.name = TV5Application.getInstance().getStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_name"));
		this.appDescription = TV5Application.getInstance().getStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_appDescription"));
	}

	/**
	 * Reads the thumbnail from "visuel" and the name and description from the French lang entry,
	 * then writes all three back under the same keys the constructor reads.
	 */
	public void updateWithXMLNode(Node app) {

		thumb = Utils.getValueForXPath(app, "visuel");
		name = Utils.getValueForXPath(app, "lang[@id='fr']/nom");
		appDescription = Utils.getValueForXPath(app, "lang[@id='fr']/description");

		TV5Application.getInstance().setStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_thumb"), thumb);
		TV5Application.getInstance().setStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_name"), name);
		TV5Application.getInstance().setStringPref("UserDefaultsApp_".concat(Utils.md5Hash(url)).concat("_appDescription"), appDescription);

	}

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}

	public String getName() {
		return name;
	}

	public String getAppDescription() {
		return appDescription;
	}

}
