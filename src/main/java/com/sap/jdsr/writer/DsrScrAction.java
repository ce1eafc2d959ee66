/*
 * Concrete DsrScrTypeAbstract whose package-private constructor limits creation to this package.
 */
package com.sap.jdsr.writer;

public class DsrScrAction extends DsrScrTypeAbstract {
	DsrScrAction (int value, String shortDescr, String longDescr) {
		super(value, shortDescr,longDescr);
	}
}
