package com.sap.jdsr.writer;

/**
 * Exception for DSR data set attribute not specified.
 */
public class DsrExceptionNotSpecified extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	public DsrExceptionNotSpecified(String message) {
		super(message);
	}

	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
