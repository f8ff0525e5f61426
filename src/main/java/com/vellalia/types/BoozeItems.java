/*
 * A list of Item that converts to and from a JSON array through each element's toJSONObject and
 * fromJSONObject.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BoozeItems extends ArrayList<Item> implements JSONArraySerializable
{		
	private static final long serialVersionUID = 6377403071297681041L;

	@Override
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Item r : this)
			j.put(r.toJSONObject());
		return j;		
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		// Loading appends to the current contents instead of replacing them. A non-object element
		// prints a stack trace and is skipped, while an Item missing keys is still added because
		// Item catches its own parse errors.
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
