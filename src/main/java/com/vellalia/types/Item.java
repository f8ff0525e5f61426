/*
 * Holds one drink's id, name and Subcategorys list. It writes them either as XML child elements
 * through an XmlSerializer or as a JSON object, and fromJSONObject reads the JSON form back. Both
 * writers walk the same subcategory list, handing each element to Subcategory or to the list's
 * toJSONArray. copy gives the new Item the same Subcategorys list object as the original rather
 * than a duplicate.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONObjectSerializable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Item  extends BaseType implements JSONObjectSerializable{
	/*			
	<item>
	<alcohol_id>6614</alcohol_id>
	<alcohol_name>Crown Royal Regal Apple</alcohol_name>
	<subcategorys>

	*/
	private String alcohol_id = "";
	/**
	 * The strings start empty and the list starts non-null, so serializing a fresh Item writes
	 * empty text and an empty subcategorys element instead of failing.
	 */
	private String alcohol_name = "";
	private Subcategorys subcategorys = new Subcategorys();
	
	public String getAlcohol_id() {
		return alcohol_id;
	}
	
	public void setAlcohol_id(String alcohol_id) {
		this.alcohol_id = alcohol_id;
	}
	
	public String getAlcohol_name() {
		return alcohol_name;
	}
	
	public void setAlcohol_name(String alcohol_name) {
		this.alcohol_name = alcohol_name;
	}
	
	public Subcategorys getSubcategorys() {
		return subcategorys;
	}
	
	public void setSubcategorys(Subcategorys subcategorys) {
		this.subcategorys = subcategorys;
	}
	
	public Item copy()
	{
		Item i = new Item();	
		i.setAlcohol_id(alcohol_id);
		i.setAlcohol_name(alcohol_name);
		i.setSubcategorys(subcategorys);
		return i;		
	}	
	
	/**
	 * Writes only the child elements, with no enclosing item tag, which the caller writes and
	 * closes.
	 */
	public void appendToSerializer(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
	{
		serializer.startTag("", "alcohol_id");
		serializer.text(alcohol_id);
		
		serializer.endTag("", "alcohol_id");		
		serializer.startTag("", "alcohol_name");	
		
		serializer.text(alcohol_name);		
		serializer.endTag("", "alcohol_name");
		serializer.startTag("", "subcategorys");
		appendSubcategorysToSerializer(serializer);
		serializer.endTag("", "subcategorys");
	}
	
	private void appendSubcategorysToSerializer(XmlSerializer serializer) throws IOException
	{
		for(Subcategory subCategory : subcategorys)
		{
			subCategory.appendToSerializer(serializer);
		}
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("alcohol_id", alcohol_id);
			j.put("alcohol_name", alcohol_name);
			j.put("subcategorys", subcategorys.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	@Override
	public void fromJSONObject(JSONObject json) {
		try {
			// Keys are read in order: if alcohol_name is missing, alcohol_id is already updated
			// but alcohol_name and subcategorys keep their old values, and the exception is only
			// printed.
			alcohol_id = json.getString("alcohol_id");
			alcohol_name = json.getString("alcohol_name");
			subcategorys.fromJSONArray(json.getJSONArray("subcategorys"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toJSONString() {
		return toJSONObject().toString();
	}

	@Override
	public void fromJSONString(String jsonString) {
		try {
			fromJSONObject(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
	}
}
