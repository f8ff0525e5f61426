/*
 * Wraps one data string. The field is package-private, so classes in this package can also access
 * it directly.
 */
package com.vellalia.model;

public class News {
	String data;

	public News(String data) {
		super();
		this.data = data;
	}

	@Override
	public String toString() {
		return "News [data=" + data + "]";
	}

	public News() {
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
