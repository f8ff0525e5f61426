/*
 * Contract for objects that write themselves into a caller-supplied XmlPull XmlSerializer.
 */
package com.vellalia.utils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface XmlSerializable {
	public void appendToSerializer(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException;
}
