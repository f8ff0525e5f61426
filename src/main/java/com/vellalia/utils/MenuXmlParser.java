/*
 * Turns a menu XML document into a Menus object holding two item lists, one from the BoozeByType
 * element and one from DocsTopChoice. Each list is a tree of items, subcategories, quantities and
 * retailers. Both parse methods build the same android.sax element tree. prepareListForElements
 * attaches listeners that fill one list per section while the parse runs, and the lists are copied
 * into the Menus only after the parse returns. Callers either pass the XML string directly, or
 * call getMenu, which runs parseMenuItems on an AsyncTask over the text from getInputStreamString
 * and hands the result, or null on failure, to a listener.
 */
package com.vellalia.utils;

import android.os.AsyncTask;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.vellalia.types.Item;
import com.vellalia.types.Menus;
import com.vellalia.types.Quantity;
import com.vellalia.types.Quantitys;
import com.vellalia.types.Retailer;
import com.vellalia.types.Retailers;
import com.vellalia.types.Subcategory;
import com.vellalia.types.Subcategorys;

import java.util.ArrayList;
import java.util.List;

public class MenuXmlParser extends XmlParser{
	
	public MenuXmlParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * Any exception during parsing makes this return null instead of a partly filled Menus, and
	 * nothing is logged on that path.
	 */
	public Menus parseMenuItemsFromString(String menuFeedString) {
		Menus menu = new Menus();
		
        RootElement xmlRoot = new RootElement("xml");
        // Each section gets its own list and scratch objects, so items under BoozeByType never
        // land in the DocsTopChoice list; both lists stay empty until Xml.parse runs the
        // listeners.
        List<Item> items = prepareListForElements(xmlRoot.getChild("BoozeByType"));
        List<Item> docsTopChoiceitems = prepareListForElements(xmlRoot.getChild("DocsTopChoice"));

        try {
        	            	
        	// Parse the XML
	        Xml.parse(menuFeedString, xmlRoot.getContentHandler());
	        // Reached only when the parse finished without an exception, so a Menus built from
	        // half a document is never returned.
	        menu.getBoozeByType().addAll(items);
	        menu.getDocsTopChoice().addAll(docsTopChoiceitems);
	        // The logged count covers only the BoozeByType list.
	        Log.d("PARSER", "Parsed Count: " + items.size());
	        
        } catch (Exception e) {
        	menu = null;
        }
        
		return menu;
	}
	
	
	
	/**
	 * Same tree and flow as parseMenuItemsFromString, but the XML text comes from
	 * getInputStreamString and failures are logged; ParseMenuTask calls this on its background
	 * thread.
	 */
	private Menus parseMenuItems() {
		Menus menu = new Menus();
        
        RootElement xmlRoot = new RootElement("xml");
        List<Item> items = prepareListForElements(xmlRoot.getChild("BoozeByType"));
        List<Item> docsTopChoiceitems = prepareListForElements(xmlRoot.getChild("DocsTopChoice"));
        
        try {
        	
        	// Parse the XML
	        Xml.parse(getInputStreamString(), xmlRoot.getContentHandler());
	        menu.getBoozeByType().addAll(items);
	        menu.getDocsTopChoice().addAll(docsTopChoiceitems);
	        Log.d("PARSER", "Parsed Count: " + items.size());
	        
        } catch (Exception e) {
        	// Failures make this method return null, so the listener receives null rather than
        	// the task failing.
        	Log.e("PARSER", "Menu parse failed", e);
        	menu = null;
        }
        
		return menu;
	}
	
	
	
	/**
	 * Registers listeners under the given section element and returns the list they will fill
	 * during a later parse. One mutable object per level collects text fields, and when that
	 * element closes, a copy is appended to its parent and the scratch object's child collection
	 * is replaced. Inner elements close before outer ones, so a quantity's retailers are complete
	 * when the quantity is copied, and likewise up to the item.
	 */
	private List<Item> prepareListForElements(Element rootElement) {
		final List<Item> items = new ArrayList<Item>();
		
		final Item currentItem = new Item();
		final Subcategory currentSubcategory = new Subcategory();
		final Quantity currentQuantity = new Quantity();
		final Retailer currentRetailer = new Retailer();
		
		// Paths are fixed as item/subcategorys/subcategory/quantitys/quantity/retailers/retailer;
		// elements at any other path get no listener and are skipped.
		Element item = rootElement.getChild("item");
		Element subcategory = item.getChild("subcategorys").getChild("subcategory");
		Element quantity = subcategory.getChild("quantitys").getChild("quantity");
		Element retailer = quantity.getChild("retailers").getChild("retailer");
		
		item.setEndElementListener(new EndElementListener(){
			public void end() {
				items.add(currentItem.copy());
				// A new Subcategorys instance, rather than clearing the old one, starts the next
				// item with no subcategories and leaves the collection the copy refers to
				// untouched.
				currentItem.setSubcategorys(new Subcategorys());
			}
		
		});
		
		subcategory.setEndElementListener(new EndElementListener(){
			public void end() {
				currentItem.getSubcategorys().add(currentSubcategory.copy());
				currentSubcategory.setQuantitys(new Quantitys());
			}
		
		});
		
		quantity.setEndElementListener(new EndElementListener(){
			public void end() {
				currentSubcategory.getQuantitys().add(currentQuantity.copy());
				currentQuantity.setRetailers(new Retailers());
			}
		
		});
		
		retailer.setEndElementListener(new EndElementListener(){
			public void end() {
				currentQuantity.getRetailers().add(currentRetailer.copy());
				// The retailer's three text fields are reset here, so a retailer that omits one
				// gets null there instead of the previous retailer's value.
				currentRetailer.setRetailer_id(null);
				currentRetailer.setRetailer_image(null);
				currentRetailer.setRetailer_name(null);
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
		
		// quantity fields
		quantity.getChild("quantity_id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentQuantity.setQuantity_id(body);
			}
		});
		
		quantity.getChild("quantity_ml").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentQuantity.setQuantity_ml(body);
			}
		});
		
		quantity.getChild("quantity_multiple").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentQuantity.setQuantity_multiple(body);
			}
		});
		
		quantity.getChild("quantity_name").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentQuantity.setQuantity_name(body);
			}
		});
		
		quantity.getChild("quantity_type").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentQuantity.setQuantity_type(body);
			}
		});
		
		// subcategory fields
		subcategory.getChild("subcategory_id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentSubcategory.setSubcategory_id(body);
			}
		});
		
		subcategory.getChild("subcategory_name").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentSubcategory.setSubcategory_name(body);
			}
		});
		
		// item fields
		item.getChild("alcohol_id").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentItem.setAlcohol_id(body);
			}
		});
		
		item.getChild("alcohol_name").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentItem.setAlcohol_name(body);
			}
		});				
		
		return items;
	}
	
	
	

	/**
	 * Returns at once; the Menus arrives later through listener.Recieved, and the empty string
	 * argument is never read by doInBackground.
	 */
	public void getMenu(onMenuRecieved listener) {
		ParseMenuTask task = new ParseMenuTask();
		task.setListener(listener);
		task.execute("");
	}
	
	
	public interface onMenuRecieved {
		public void Recieved(Menus menu);
	}
	
	
	/**
	 * AsyncTask whose background step parses the feed and whose onPostExecute passes the result,
	 * which may be null, to the listener if one is set. getMenu sets the listener before calling
	 * execute.
	 */
	public class ParseMenuTask extends AsyncTask<String, Void, Menus>
	{
		private onMenuRecieved listener;		

		@Override
		protected Menus doInBackground(String... params) {	    		    	
			return MenuXmlParser.this.parseMenuItems();
		}

		protected void onPostExecute(Menus result) 
		{
			if(listener!=null){				
				listener.Recieved(result);
			}
			super.onPostExecute(result);
		}

		public onMenuRecieved getListener() {
			return listener;
		}

		public void setListener(onMenuRecieved listener) {
			this.listener = listener;
		}		
	}

}
