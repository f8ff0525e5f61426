/*
 * List of Retailer objects that converts to and from a JSON array, each element handled by
 * Retailer's own JSON methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Retailers extends ArrayList<Retailer> implements JSONArraySerializable {
	private static final long serialVersionUID = -8262624650179249526L;
	public Retailers() {
		super();
	};
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Retailer r : this) {
			j.put(r.toJSONObject());
		}
		return j;
	}
	@Override
	public void fromJSONArray(JSONArray json) {
		int count = json.length();
		for (int i = 0;i < count;i++) {
			Retailer r = new Retailer();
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
