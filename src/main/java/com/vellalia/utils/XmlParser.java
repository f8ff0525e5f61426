/*
 * Abstract base that ties a fixed URL to WebAid's download helpers. getInputStream opens a raw
 * stream, getInputStreamString returns the body or a marker string, and rawXML holds text that
 * subclasses set. A malformed URL makes construction throw RuntimeException.
 */
package com.vellalia.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class XmlParser extends WebAid {

	final URL mURL;
	private String rawXML = "";

	public XmlParser() {
		mURL = null;
	}

	public XmlParser(String locationURL) {
		try {
			rawXML = "";
			mURL = new URL(locationURL);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public InputStream getInputStream() {
		try {
			return mURL.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}


	public String getInputStreamString() {
		return getURLStringResponse(mURL);
	}

	public String getRawXML() {
		return rawXML;
	}

	public void setRawXML(String rawXML) {
		this.rawXML = rawXML;
	}

}
