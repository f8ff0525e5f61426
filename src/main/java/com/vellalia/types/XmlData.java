/*
 * Abstract parser base: subclasses implement getRootElement; constructors forward an optional URL.
 */
package com.vellalia.types;

import com.vellalia.utils.XmlParser;

public abstract class XmlData extends XmlParser {
	public XmlData() {
		super();
	}

	public XmlData(String URL) {
		super(URL);
	}

	abstract void getRootElement();

}
