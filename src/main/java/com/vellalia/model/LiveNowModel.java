/*
 * Extends BaseModel with a list of LiveNowStore entries. The constructor and setter store the
 * given list itself; toString prints it.
 */
package com.vellalia.model;

import java.util.ArrayList;

public class LiveNowModel extends BaseModel {

	private ArrayList<LiveNowStore> stores;

	public LiveNowModel() {
	}

	public LiveNowModel(ArrayList<LiveNowStore> stores) {
		super();
		this.stores = stores;
	}

	public ArrayList<LiveNowStore> getStores() {
		return stores;
	}

	public void setStores(ArrayList<LiveNowStore> stores) {
		this.stores = stores;
	}

	@Override
	public String toString() {
		return "LiveNowModel [stores=" + stores + "]";
	}

}
