/*
 * Stores an integer value with a short description cut to at most 20 characters and a long
 * description cut to at most 128 characters, both fixed at construction and read through getters.
 */
package com.sap.jdsr.writer;

public abstract class DsrScrTypeAbstract {

	private int numericValue;
	private String shortDescription = null;
	private String longDescription = null;

	public DsrScrTypeAbstract (int value, String shortDescr, String longDescr) {
		numericValue = value;
		// A null description throws NullPointerException here; a 25-character short description
		// keeps its first 20 characters.
		if (20 < shortDescr.length()) {
			shortDescription = new String(shortDescr.substring(0,20));
		} else {
			shortDescription = new String(shortDescr);
		}
		if (128 < longDescr.length()) {
			longDescription = new String(longDescr.substring(0,128));
		} else {
			longDescription = new String(longDescr);
		}
	}

	public int getNumericValue() {
		return numericValue;
	}

	public String getShortDesc() {
		return shortDescription;
	}

	public String getLongDesc() {
		return longDescription;
	}
}
