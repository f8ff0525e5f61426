/*
 * A list of Item that serializes to a JSON array and refills itself from one, element by element,
 * through Item's JSON methods.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONArraySerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DocsTopChoice extends ArrayList<Item> implements JSONArraySerializable
{	
	private static final long serialVersionUID = 2003653638653555319L;

	@Override
	public JSONArray toJSONArray() {
		JSONArray j = new JSONArray();
		for (Item r : this)
			j.put(r.toJSONObject());
		return j;		
	}

	@Override
	public void fromJSONArray(JSONArray json) {
		// Entries are appended to whatever the list already holds. Only elements that fail
		// getJSONObject are skipped; an Item whose own keys are missing is added with whatever
		// fields it managed to read.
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
