/*
 * List of Subcategory objects that converts to and from a JSON array, delegating each element to
 * Subcategory's JSON methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Subcategorys extends ArrayList<Subcategory> implements
		JSONArraySerializable {
	private static final long serialVersionUID = -2669735321880974325L;

	public Subcategorys() {
	}

	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Subcategory r : this) {
			j.put(r.toJSONObject());
		}
		return j;
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		int count = json.length();
		for (int i = 0; i < count; i++) {
			Subcategory r = new Subcategory();
			try {
				r.fromJSONObject(json.getJSONObject(i));
				this.add(r);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public String toJSONString() {
		return this.toJSONArray().toString();
	}

	@Override
	public void fromJSONString(String jsonString) {
		try {
			fromJSONArray(new JSONArray(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
