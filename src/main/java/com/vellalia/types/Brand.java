/*
 * Holds one brand's id, an image URL and four deal texts, and converts them to and from a JSON
 * object. The setters normalize values as they are stored: setRetailer_image makes a relative name
 * absolute, and the dealtext setters turn null, or any text containing "null", into an empty
 * string. fromJSONObject and copy both go through these setters for the image and deal texts, so
 * loaded and copied values get the same treatment.
 */
package com.vellalia.types;

import com.vellalia.utils.JSONObjectSerializable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand extends BaseType implements JSONObjectSerializable		
{
	private String brand_id;
	private  String dealtext_1, dealtext_2, dealtext_3, dealtext_4,retailer_image;



	
	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("brand_id", brand_id);
			j.put("retailer_image", retailer_image);
			j.put("dealtext_1", dealtext_1);
			j.put("dealtext_2", dealtext_2);
			j.put("dealtext_3", dealtext_3);
			j.put("dealtext_4", dealtext_4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	@Override
	public void fromJSONObject(JSONObject json) {
		try {
			if (json.has("brand_id"))
				brand_id = json.getString("brand_id");
			
			if (json.has("retailer_image"))
				setRetailer_image(json.getString("retailer_image"));
			
			// The dealtext keys are read with no has check, so a missing one throws and stops the
			// load, leaving that dealtext and the later ones as they were. brand_id and
			// retailer_image, read before this, keep their new values.
			setDealtext_1(json.getString("dealtext_1"));
			setDealtext_2(json.getString("dealtext_2"));
			setDealtext_3(json.getString("dealtext_3"));
			setDealtext_4(json.getString("dealtext_4"));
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

	public Brand copy()
	{
		Brand b = new Brand();
		b.setBrand_id(brand_id);
		b.setRetailer_image(retailer_image);
		b.setDealtext_1(dealtext_1);
		b.setDealtext_2(dealtext_2);
		b.setDealtext_3(dealtext_3);
		b.setDealtext_4(dealtext_4);
		return b;
	}
	
	public String getRetailer_image() {
		return retailer_image;
	}

	public void setRetailer_image(String retailer_image) {
		this.retailer_image = retailer_image;
		// Relative image names are resolved against the image server
		if (retailer_image != null && retailer_image.startsWith("http") == false)
		{
			this.retailer_image = "http://images.example/public/images/"+retailer_image;
		}
	}

	public String getDealtext_1() {
		return dealtext_1;
	}

	public String getDealtext_2() {
		return dealtext_2;
	}

	public String getDealtext_3() {
		return dealtext_3;
	}

	public String getDealtext_4() {
		return dealtext_4;
	}
	
	public void setDealtext_1(String dealtext_1) {
		this.dealtext_1 = dealtext_1;
		if(null == this.dealtext_1)		{this.dealtext_1 = "";}
		// The match is case-insensitive and anywhere in the text, so "NULL", "null" and "Nullify"
		// all become "", not only the literal word null.
		if(this.dealtext_1.toLowerCase(Locale.getDefault()).contains("null"))	{this.dealtext_1 = "";}
	}

	public void setDealtext_2(String dealtext_2) {
		this.dealtext_2 = dealtext_2;
		if(null == this.dealtext_2)		{this.dealtext_2 = "";}
		if(this.dealtext_2.toLowerCase(Locale.getDefault()).contains("null"))	{this.dealtext_2 = "";}
	}

	public void setDealtext_3(String dealtext_3) {
		this.dealtext_3 = dealtext_3;
		if(null == this.dealtext_3)		{this.dealtext_3 = "";}
		if(this.dealtext_3.toLowerCase(Locale.getDefault()).contains("null"))	{this.dealtext_3 = "";}
	}

	public void setDealtext_4(String dealtext_4) {
		this.dealtext_4 = dealtext_4;
		if(null == this.dealtext_4)		{this.dealtext_4 = "";}
		if(this.dealtext_4.toLowerCase(Locale.getDefault()).contains("null"))	{this.dealtext_4 = "";}
	}		
}
