/*
 * Mutable holder of text fields for one alcohol note record. Each String field has a plain getter
 * and setter, except the image address, which is rewritten on every read. No field is parsed or
 * checked, so numbers, flags and timestamps stay as text.
 */
package com.vellalia.model;

public class AlcoholNotesModel {
	private String webview; 
    private String id;
    private String deal_id;
    private String name;
    private String country_origin;
    private String container_type;
    private String vessel_volume;
    private String description;
    private String grape_variety;
    private String year_origin;
    private String tasting_notes;
    /**
     * Held as a String, not a boolean, so whatever value is set comes back unchanged.
     */
    private String note_is_active;
    private String created_at;
    private String updated_at;
    /**
     * Unlike the other fields this name starts with a capital letter; it is reached only through
     * getAlcoholImageUrl and setAlcoholImageUrl.
     */
    private String AlcoholImageUrl;
    
    
	public String getWebview() {
		return webview;
	}
	public void setWebview(String webview) {
		this.webview = webview;
	}
	/**
	 * Only spaces are encoded. Each space becomes %20, so "red wine.png" is returned as
	 * "red%20wine.png". Other characters pass through unchanged, and null returns null instead of
	 * throwing. The field keeps the raw text, so the encoding is redone on each call.
	 */
	public String getAlcoholImageUrl() {
		if(AlcoholImageUrl == null)
			return null;
		else
			return AlcoholImageUrl.replaceAll(" ", "%20");
	}
	public void setAlcoholImageUrl(String alcoholImageUrl) {
		AlcoholImageUrl = alcoholImageUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeal_id() {
		return deal_id;
	}
	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCountry_origin() {
		return country_origin;
	}
	public void setCountry_origin(String country_origin) {
		this.country_origin = country_origin;
	}
	public String getContainer_type() {
		return container_type;
	}
	public void setContainer_type(String container_type) {
		this.container_type = container_type;
	}
	public String getVessel_volume() {
		return vessel_volume;
	}
	public void setVessel_volume(String vessel_volume) {
		this.vessel_volume = vessel_volume;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGrape_variety() {
		return grape_variety;
	}
	public void setGrape_variety(String grape_variety) {
		this.grape_variety = grape_variety;
	}
	public String getYear_origin() {
		return year_origin;
	}
	public void setYear_origin(String year_origin) {
		this.year_origin = year_origin;
	}
	public String getTasting_notes() {
		return tasting_notes;
	}
	public void setTasting_notes(String tasting_notes) {
		this.tasting_notes = tasting_notes;
	}
	public String getNote_is_active() {
		return note_is_active;
	}
	public void setNote_is_active(String note_is_active) {
		this.note_is_active = note_is_active;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}		
}
