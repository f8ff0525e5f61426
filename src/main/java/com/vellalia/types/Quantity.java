/*
 * Holds one quantity entry for a drink: id, volume, multiple, display name and type, plus its
 * Retailers list. It writes itself as a complete quantity XML element, with a retailers element
 * filled by each Retailer, or as a JSON object that fromJSONObject reads back. copy duplicates the
 * string fields but gives the new object the same Retailers list, so a change to one's retailers
 * shows in the other.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONObjectSerializable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Quantity extends BaseType implements JSONObjectSerializable 	{
	/*	
	<quantity>
	<quantity_id>1194</quantity_id>
	<quantity_ml>1750 ml</quantity_ml>
	<quantity_multiple>1</quantity_multiple>
	<quantity_name>1.75 L</quantity_name>
	<quantity_type>Bottle </quantity_type>
	<retailers>
*/	private String quantity_id = "", quantity_ml = "",  quantity_multiple = "", quantity_name = "", quantity_type = "";
	
	/**
	 * This list starts empty, so appendToSerializer and toJSONObject produce an empty retailers
	 * element or array rather than failing when no retailers were set.
	 */
	private Retailers retailers = new Retailers();
	public String getQuantity_id() {
		return quantity_id;
	}
	public void setQuantity_id(String quantity_id) {
		this.quantity_id = quantity_id;
	}
	public String getQuantity_ml() {
		return quantity_ml;
	}
	public void setQuantity_ml(String quantity_ml) {
		this.quantity_ml = quantity_ml;
	}
	public String getQuantity_multiple() {
		return quantity_multiple;
	}
	public void setQuantity_multiple(String quantity_multiple) {
		this.quantity_multiple = quantity_multiple;
	}
	
	public String getQuantity_name() {
		return quantity_name;
	}
	public void setQuantity_name(String quantity_name) {
		this.quantity_name = quantity_name;
	}
	public String getQuantity_type() {
		return quantity_type;
	}
	public void setQuantity_type(String quantity_type) {
		this.quantity_type = quantity_type;
	}
	
	public Quantity copy()
	{
		Quantity q= new Quantity();  	
		q.setQuantity_id(quantity_id);
		q.setQuantity_ml(quantity_ml);
		q.setQuantity_multiple(quantity_multiple);
		q.setQuantity_name(quantity_name);
		q.setQuantity_type(quantity_type);	
		q.setRetailers(retailers);
		return q;
	}
	
	public Retailers getRetailers() {
		return retailers;
	}
	
	public void setRetailers(Retailers retailers) {
		this.retailers = retailers;
	}

	public void appendToSerializer(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Unlike Item.appendToSerializer, this method writes its own enclosing quantity tag, so a
		// caller that also opened quantity would nest it twice. The child order is fixed as id,
		// ml, multiple, name, type, then retailers.
		serializer.startTag("", "quantity");
		serializer.startTag("", "quantity_id");
    	serializer.text(getQuantity_id());
    	serializer.endTag("", "quantity_id");
    	serializer.startTag("", "quantity_ml");
    	serializer.text(getQuantity_ml());
    	serializer.endTag("", "quantity_ml");
    	serializer.startTag("", "quantity_multiple");
    	serializer.text(getQuantity_multiple());
    	serializer.endTag("", "quantity_multiple");
    	serializer.startTag("", "quantity_name");
    	serializer.text(getQuantity_name());
    	serializer.endTag("", "quantity_name");
    	serializer.startTag("", "quantity_type");
    	serializer.text(getQuantity_type());
    	serializer.endTag("", "quantity_type");    	
    	serializer.startTag("", "retailers");
    	appendRetailersToSerializer(serializer);
    	serializer.endTag("", "retailers");
		serializer.endTag("", "quantity");
	}
	
	private void appendRetailersToSerializer(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException
	{
		for(Retailer retailer : getRetailers())
		{
			retailer.appendToSerializer(serializer);
		}
	}
	

	@Override
	public JSONObject toJSONObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("quantity_id", quantity_id);
			j.put("quantity_ml", quantity_ml);
			j.put("quantity_multiple", quantity_multiple);
			j.put("quantity_name", quantity_name);
			j.put("quantity_type", quantity_type);
			j.put("retailers", retailers.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	@Override
	public void fromJSONObject(JSONObject json) {
		try {
			// Keys load in order, and the first missing one ends the load with only a printed
			// stack trace. That field and every later one, including retailers, are left as they
			// were.
			quantity_id = json.getString("quantity_id");
			quantity_ml = json.getString("quantity_ml");
			quantity_multiple = json.getString("quantity_multiple");
			quantity_name = json.getString("quantity_name");
			quantity_type = json.getString("quantity_type");
			// This fills the existing list object, which copy may share with another Quantity, so
			// loading here also changes that other object's retailers.
			retailers.fromJSONArray(json.getJSONArray("retailers"));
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
