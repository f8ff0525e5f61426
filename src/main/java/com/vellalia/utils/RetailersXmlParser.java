/*
 * Parses an XML document of retailers, each with a list of brands, into a Retailers collection
 * using android.sax listeners. parseRetailersFromString keeps one scratch Retailer and one scratch
 * Brand and fills their fields from text elements. It appends copies when the brand and retailer
 * elements close, then clears the scratch objects for the next sibling.
 */
package com.vellalia.utils;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.vellalia.types.Brand;
import com.vellalia.types.Brands;
import com.vellalia.types.Retailer;
import com.vellalia.types.Retailers;

public class RetailersXmlParser{
	
	/**
	 * Never returns null: a parse error is swallowed, and the method returns the retailers that
	 * had closed before the error, possibly none.
	 */
	public Retailers parseRetailersFromString(String menuFeedString) {
		final Retailers retailers = new Retailers();
		final Retailer currentRetailer = new Retailer();
		final Brand currentBrand = new Brand();
		
        RootElement xmlRoot = new RootElement("xml");
        // Only retailers directly under xml/retailers and brands under retailer/brands are seen;
        // elements with the same names at other paths are skipped.
        Element retailer = xmlRoot.getChild("retailers").getChild("retailer");
        Element brand = retailer.getChild("brands").getChild("brand");
        
        // A brand closes before its retailer, so all of the retailer's brands are collected when
        // this copy is taken. Replacing the brands and clearing the three fields keeps the next
        // retailer from inheriting them.
        retailer.setEndElementListener(new EndElementListener(){
			public void end() {
				retailers.add(currentRetailer.copy());
				currentRetailer.setBrands(new Brands());
				currentRetailer.setRetailer_id(null);
				currentRetailer.setRetailer_image(null);
				currentRetailer.setRetailer_name(null);
			}
        });
        
        // All five brand fields are cleared after the copy, so a brand that omits a dealtext
        // element gets null for it instead of the previous brand's text.
        brand.setEndElementListener(new EndElementListener(){
			public void end() {
				currentRetailer.getBrands().add(currentBrand.copy());
				currentBrand.setBrand_id(null);
				currentBrand.setDealtext_1(null);
				currentBrand.setDealtext_2(null);
				currentBrand.setDealtext_3(null);
				currentBrand.setDealtext_4(null);
			}
        });
                
        // brand fields
        brand.getChild("brand_id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentBrand.setBrand_id(body);
			}
		});
        
        brand.getChild("dealtext_1").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentBrand.setDealtext_1(body);
			}
		});
        
        brand.getChild("dealtext_2").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentBrand.setDealtext_2(body);
			}
		});
        
        brand.getChild("dealtext_3").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentBrand.setDealtext_3(body);
			}
		});
        
        brand.getChild("dealtext_4").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentBrand.setDealtext_4(body);
			}
		});
        
        // retailer fields
        retailer.getChild("retailer_id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentRetailer.setRetailer_id(body);
			}
		});
        
        retailer.getChild("retailer_image").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentRetailer.setRetailer_image(body);
			}
		});
        
        retailer.getChild("retailer_name").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentRetailer.setRetailer_name(body);
			}
		});

        try {
        	// Parse the XML
	        Xml.parse(menuFeedString, xmlRoot.getContentHandler());
	        Log.d("PARSER", "Parsed Count: " + retailers.size());
	        
        } catch (Exception e) {
        }       
        
		return retailers;
	}

}
