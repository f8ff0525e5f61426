/*
 * A list of Item that turns into and out of a JSON array by calling each Item's own JSON methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BoozeByType extends ArrayList<Item> implements JSONArraySerializable
{	
	private static final long serialVersionUID = -7926971809936898730L;

	@Override
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Item r : this)
			j.put(r.toJSONObject());
		return j;		
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		// The list is not cleared first, so loading twice doubles the entries. An element that is
		// not a JSON object only prints a stack trace and is skipped. An element with missing keys
		// is still added, since Item.fromJSONObject catches its own errors.
		int count = json.length();
		for (int i = 0; i < count; i++) {
			Item r = new Item();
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
