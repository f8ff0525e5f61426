/*
 * Holds a subcategory id and name with its Quantitys list and converts it to XML, JSON and back.
 * The XML writer nests each Quantity's own output inside a quantitys element, and the JSON form
 * carries the list as a quantitys array. SAX parsing fills one reused template and appends a copy
 * to a Subcategorys list when each subcategory element closes.
 */
package com.vellalia.types;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;

import com.vellalia.utils.JSONObjectSerializable;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Subcategory extends BaseType implements JSONObjectSerializable {

	private String subcategory_id = "";
	private String subcategory_name = "";
	private Quantitys quantitys = new Quantitys();

	public Quantitys getQuantitys() {
		return quantitys;
	}

	public void setQuantitys(Quantitys quantitys) {
		this.quantitys = quantitys;
	}

	public String getSubcategory_id() {
		return subcategory_id;
	}

	public void setSubcategory_id(String subcategory_id) {
		this.subcategory_id = subcategory_id;
	}

	public String getSubcategory_name() {
		return subcategory_name;
	}

	public void setSubcategory_name(String subcategory_name) {
		this.subcategory_name = subcategory_name;
	}

	/**
	 * The copy shares this object's Quantitys, which is why the end listener replaces the
	 * template's list after copying.
	 */
	public Subcategory copy() {
		Subcategory s = new Subcategory();
		s.setSubcategory_id(subcategory_id);
		s.setSubcategory_name(subcategory_name);
		s.setQuantitys(quantitys);
		return s;
	}

	/**
	 * The listeners set only id and name. After each element closes, the copy is added and the
	 * template gets a fresh Quantitys, so the next subcategory does not share the list now held by
	 * the added copy.
	 */
	public static void prepareElementListener(Element rootElement,
			final Subcategorys retailers) {
		final Subcategory currentRetailer = new Subcategory();
		rootElement.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				retailers.add(currentRetailer.copy());
				currentRetailer.setQuantitys(new Quantitys());
			}
		});

		rootElement.getChild("subcategory_id").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						currentRetailer.setSubcategory_id(body);

					}
				});
		rootElement.getChild("subcategory_name").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						currentRetailer.setSubcategory_name(body);

					}
				});
		
	}

	public void appendToSerializer(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {

		serializer.startTag("", "subcategory");

		serializer.startTag("", "subcategory_id");
		serializer.text(getSubcategory_id());
		serializer.endTag("", "subcategory_id");

		serializer.startTag("", "subcategory_name");
		serializer.text(getSubcategory_name());
		serializer.endTag("", "subcategory_name");

		serializer.startTag("", "quantitys");
		appendQuantitysToSerializer(serializer);
		serializer.endTag("", "quantitys");

		serializer.endTag("", "subcategory");

	}

	/**
	 * Each Quantity writes its own elements in list order; an empty list leaves an empty quantitys
	 * element.
	 */
	private void appendQuantitysToSerializer(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		List<Quantity> categories = getQuantitys();
		for (Quantity quantity : categories) {
			quantity.appendToSerializer(serializer);
		}
	}
	public JSONObject toJSONObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("subcategory_id", this.subcategory_id);
			j.put("subcategory_name",this.subcategory_name);
			j.put("quantitys", this.quantitys.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	/**
	 * A missing key throws JSONException, which is printed after earlier fields were already
	 * overwritten; quantitys are read into the existing list object.
	 */
	public void fromJSONObject(JSONObject json) {
		try {
			this.subcategory_id = json.getString("subcategory_id");
			this.subcategory_name = json.getString("subcategory_name");
			this.quantitys.fromJSONArray(json.getJSONArray("quantitys"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public String toJSONString() {
		return toJSONObject().toString();
	}
	public void fromJSONString(String jsonString) {
		try {
			fromJSONObject(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
