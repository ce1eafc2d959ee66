package com.sap.jdsr.writer;

/**
 * Exception for an incorrect format.
 */
public class DsrExceptionFormat extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	public DsrExceptionFormat(String message) {
		super(message);
	}
	
	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
