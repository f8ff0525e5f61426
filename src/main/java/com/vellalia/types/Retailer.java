/*
 * Models a retailer, optionally tied to one branch with location and address strings, and moves it
 * between XML, JSON and in-memory form. The SAX listeners fill one reused Retailer and add a copy
 * of it to a Retailers list each time a retailer element closes. JSON output switches on
 * branch_id: without one it nests the brands array, with one it writes the branch fields and
 * parses lat and lng into a LatLng.
 */
package com.vellalia.types;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.util.Log;

import com.vellalia.utils.JSONObjectSerializable;
import com.vellalia.utils.XmlSerializable;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Retailer implements XmlSerializable, JSONObjectSerializable {
	/**
	 * Fields start as empty strings, so a freshly built Retailer still writes every key in
	 * toJSONObject.
	 */
	private String retailer_id = "";
	private String retailer_name = "";
	private String retailer_image = "";

	/**
	 * Branch fields take part only in the JSON branch form; appendToSerializer never writes them.
	 */
	private String branch_id = "";
	private String lat = "";
	private String lng = "";
	private String branch_name = "";
	private String distance = "";
	private String address = "";
	private String address2 = "";
	private String address3 = "";
	private String city = "";
	private String state = "";
	private String postal = "";
	private String country_code = "";

	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getAddress3() {
		return address3;
	}
	public void setAddress3(String address3) {
		this.address3 = address3;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPostal() {
		return postal;
	}
	public void setPostal(String postal) {
		this.postal = postal;
	}
	public String getCountry_code() {
		return country_code;
	}
	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}
	/**
	 * Brands is created here so the no-branch JSON paths can use it directly; latlng stays null
	 * until setLatLng runs.
	 */
	public Retailer() {
		setBrands(new Brands());
	}

	public String getRetailer_id() {
		return retailer_id;
	}

	public String getRetailer_name() {
		return retailer_name;
	}

	public String getRetailer_image() {
		return retailer_image;
	}

	public void setRetailer_id(String retailer_id) {
		this.retailer_id = retailer_id;
	}

	public void setRetailer_name(String retailer_name) {
		this.retailer_name = retailer_name;
	}

	/**
	 * Prefixes the image base address unless the value is null or already starts with http, so
	 * logo.png gains the prefix while an https address is kept as given.
	 */
	public void setRetailer_image(String retailer_image) {
		this.retailer_image = retailer_image;

		if (retailer_image != null && !retailer_image.startsWith("http")) {
			this.retailer_image = "http://images.example/public/images/"
					+ retailer_image;
		}
	}

	/**
	 * Copies only id, image and name, and the copy refers to the same Brands object. The already
	 * prefixed image passes through setRetailer_image unchanged because it starts with http.
	 */
	public Retailer copy() {
		Retailer r = new Retailer();
		r.setRetailer_id(retailer_id);
		r.setRetailer_image(retailer_image);
		r.setRetailer_name(retailer_name);
		r.setBrands(brands);
		return r;
	}

	/**
	 * Writes a retailer element with id, image and name children in that order; brands and branch
	 * data are left out.
	 */
	public void appendToSerializer(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "retailer");

		serializer.startTag("", "retailer_id");
		serializer.text(getRetailer_id());
		serializer.endTag("", "retailer_id");

		serializer.startTag("", "retailer_image");
		serializer.text(getRetailer_image());
		serializer.endTag("", "retailer_image");

		serializer.startTag("", "retailer_name");
		serializer.text(getRetailer_name());
		serializer.endTag("", "retailer_name");

		serializer.endTag("", "retailer");
	}

	/**
	 * Child text listeners overwrite fields of one shared template, and the end listener appends a
	 * copy, so each list entry is a separate object while the template is reused.
	 */
	public static void prepareElementListener(Element rootElement,
			final Retailers retailers) {
		final Retailer currentRetailer = new Retailer();
		rootElement.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				retailers.add(currentRetailer.copy());
			}
		});

		rootElement.getChild("retailer_id").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						currentRetailer.setRetailer_id(body);

					}
				});
		rootElement.getChild("retailer_image").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						currentRetailer.setRetailer_image(body);

					}
				});
		rootElement.getChild("retailer_name").setEndTextElementListener(
				new EndTextElementListener() {

					@Override
					public void end(String body) {
						currentRetailer.setRetailer_name(body);

					}
				});

	}

	/**
	 * A non-empty branch_id selects the branch form; a JSONException is printed and the partly
	 * filled object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject j = new JSONObject();
		try {
			j.put("retailer_id", retailer_id);
			j.put("retailer_image", retailer_image);
			j.put("retailer_name", retailer_name);
			if (branch_id == null || branch_id.contentEquals("")) {
				j.put("brands", brands.toJSONArray());
			} else {
				j.put("branch_id", branch_id);
				j.put("lat", lat);
				j.put("lng", lng);
				j.put("branch_name", branch_name);
				j.put("distance", distance);
				j.put("address", address);
				j.put("address2", address2);
				j.put("address3", address3);
				j.put("city", city);
				j.put("state", state);
				j.put("postal", postal);
				j.put("country_code", country_code);
				// Serializing also refreshes latlng from the current lat and lng strings.
				setLatLng();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * A coordinate that fails to parse stays 0: lat 51.5 with an empty lng gives (51.5, 0), and a
	 * bad lat skips parsing lng, giving (0, 0).
	 */
	private void setLatLng() {
		double tempLat = 0;
		double tempLng = 0;
		try {
			tempLat = Double.parseDouble(lat);
			tempLng = Double.parseDouble(lng);
		} catch (Exception e) {
			Log.e("Retailer", "Couldn't parse " + getRetailer_name()
					+ " LatLng", e);
		}
		latlng = new LatLng(tempLat, tempLng);
	}

	/**
	 * The presence of the branch_id key, not its value, picks the branch form; otherwise brands
	 * are read into the existing Brands. A missing key throws, and fields assigned before it keep
	 * their new values.
	 */
	public void fromJSONObject(JSONObject json) {
		try {
			retailer_id = json.getString("retailer_id");
			setRetailer_image(json.getString("retailer_image"));
			retailer_name = json.getString("retailer_name");
			if (json.has("branch_id")) {
				branch_id = json.getString("branch_id");
				lat = json.getString("lat");
				lng = json.getString("lng");
				branch_name = json.getString("branch_name");
				distance = json.getString("distance");
				address = json.getString("address");
				address2 = json.getString("address2");
				address3 = json.getString("address3");
				city = json.getString("city");
				state = json.getString("state");
				postal = json.getString("postal");
				country_code = json.getString("country_code");
				setLatLng();
			} else {
				brands.fromJSONArray(json.getJSONArray("brands"));
			}

			if (retailer_image != null && !retailer_image.startsWith("http")) {
				retailer_image = "http://images.example/public/images/"
						+ retailer_image;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String toJSONString() {
		return toJSONObject().toString();
	}

	/**
	 * Malformed JSON text is printed and leaves this object unchanged.
	 */
	public void fromJSONString(String jsonString) {
		try {
			fromJSONObject(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Brands brands;
	private LatLng latlng;

	public Brands getBrands() {
		return brands;
	}

	public void setBrands(Brands brands) {
		this.brands = brands;
	}

	public LatLng getLatLng() {
		return latlng;
	}
}
