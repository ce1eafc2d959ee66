package com.sap.jdsr.writer;

/**
 * Exception is thrown, if query of property dsr.root failed or property is not set.
 */
public class DsrExceptionSettingFailedQueryRootProperty extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	DsrExceptionSettingFailedQueryRootProperty(String message) {
		super(message);
	}

	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
