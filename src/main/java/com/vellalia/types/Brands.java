/*
 * A list of Brand that converts to and from a JSON array through each Brand's own JSON methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Brands extends ArrayList<Brand> implements JSONArraySerializable
{
	private static final long serialVersionUID = -6680350680926376059L;

	@Override
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Brand r : this)
			j.put(r.toJSONObject());
		return j;		
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		// Clearing first makes a load replace the list, unlike the Item lists, which append. An
		// element that is not a JSON object is skipped, while a Brand with missing keys is still
		// added because Brand.fromJSONObject catches its own errors.
		clear();
		int count = json.length();
		for (int i = 0; i < count; i++) {
			Brand r = new Brand();
			try {
				r.fromJSONObject(json.getJSONObject(i));
				add(r);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		}		
	}

	@Override
	public String toJSONString() {
		return toJSONArray().toString();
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
