/*
 * Concrete DsrScrTypeAbstract that, like DsrScrAction, only adds a package-private constructor.
 */
package com.sap.jdsr.writer;

public class DsrScrService extends DsrScrTypeAbstract {
	
	DsrScrService (int value, String shortDescr, String longDescr) {
		super(value, shortDescr,longDescr);
	}

}
