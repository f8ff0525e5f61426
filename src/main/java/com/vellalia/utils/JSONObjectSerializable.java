package com.vellalia.utils;

import org.json.JSONObject;

/**
 * Implemented by the item types that can be written to and read from a JSON object.
 */
public interface JSONObjectSerializable {
	public JSONObject toJSONObject();

	public void fromJSONObject(JSONObject json);

	public String toJSONString();

	public void fromJSONString(String jsonString);
}
