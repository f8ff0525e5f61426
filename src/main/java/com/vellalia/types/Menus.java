/*
 * Extends XmlData with two BoozeItems lists that start empty. Both constructors pass straight to
 * XmlData, and getRootElement has an empty body here.
 */
package com.vellalia.types;

public class Menus extends XmlData {		
	
	private BoozeItems boozeByType = new BoozeItems();	
	private BoozeItems docsTopChoice = new BoozeItems();		
	
	public Menus()
	{
		super();
	}
	public Menus(String URL)
	{
		super(URL);
	}
	
	public BoozeItems getBoozeByType() {
		return boozeByType;
	}
	
	public void setBoozeByType(BoozeItems boozeByType) {
		this.boozeByType = boozeByType;
	}
	public BoozeItems getDocsTopChoice() {
		return docsTopChoice;
	}
	
	public void setDocsTopChoice(BoozeItems docsTopChoice) {
		this.docsTopChoice = docsTopChoice;
	}
	@Override
	void getRootElement() {
	}		
}
