package com.vellalia.utils;

import org.json.JSONArray;

/**
 * Implemented by the list types that can be written to and read from a JSON array.
 */
public interface JSONArraySerializable {
	public JSONArray toJSONArray();

	public void fromJSONArray(JSONArray json);

	public String toJSONString();

	public void fromJSONString(String jsonString);
}
