package com.sap.jdsr.writer;

/**
 * Exception for a mismatch.
 */
public class DsrExceptionMismatch extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	public DsrExceptionMismatch(String message) {
		super(message);
	}

	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
