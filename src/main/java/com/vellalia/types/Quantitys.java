/*
 * A list of Quantity that converts to and from a JSON array through each Quantity's own JSON
 * methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Quantitys extends ArrayList<Quantity> implements JSONArraySerializable
{
	private static final long serialVersionUID = 1008155257285299186L;

	@Override
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Quantity r : this)
			j.put(r.toJSONObject());
		return j;		
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		// The list is not cleared first, so loaded entries add to any already present. An element
		// that is not a JSON object is skipped after a printed stack trace; a Quantity missing
		// keys is still added, because Quantity catches its own errors.
		int count = json.length();
		for (int i = 0; i < count; i++) {
			Quantity r = new Quantity();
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
