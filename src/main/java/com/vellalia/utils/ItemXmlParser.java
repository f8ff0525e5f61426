package com.vellalia.utils;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.vellalia.types.BoozeItems;
import com.vellalia.types.Item;
import com.vellalia.types.Subcategory;
import com.vellalia.types.Subcategorys;

/**
 * Builds BoozeItems from the alcohol-by-retailer feed laid out as
 * xml/BoozeItems/item/subcategorys/subcategory, the same item layout as the menu feed.
 */
public class ItemXmlParser {

	public BoozeItems parseItems(String xmlString) {
		final BoozeItems items = new BoozeItems();
		final Item currentItem = new Item();
		final Subcategorys currentSubcategorys = new Subcategorys();

		RootElement xmlRoot = new RootElement("xml");
		Element item = xmlRoot.getChild("BoozeItems").getChild("item");
		Subcategory.prepareElementListener(
				item.getChild("subcategorys").getChild("subcategory"), currentSubcategorys);

		// The subcategory end listeners have already run by this point. The copy gets its own
		// list, and the shared one is emptied for the next item.
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				Item copy = currentItem.copy();
				Subcategorys subcategorys = new Subcategorys();
				subcategorys.addAll(currentSubcategorys);
				copy.setSubcategorys(subcategorys);
				items.add(copy);
				currentSubcategorys.clear();
			}
		});

		item.getChild("alcohol_id").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentItem.setAlcohol_id(body);
			}
		});

		item.getChild("alcohol_name").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentItem.setAlcohol_name(body);
			}
		});

		// As in RetailersXmlParser, parse errors are swallowed and the items finished before the
		// error are returned.
		try {
			Xml.parse(xmlString, xmlRoot.getContentHandler());
			Log.d("PARSER", "Parsed Count: " + items.size());
		} catch (Exception e) {
		}

		return items;
	}
}
