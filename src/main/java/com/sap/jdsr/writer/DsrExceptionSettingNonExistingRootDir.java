package com.sap.jdsr.writer;

/**
 * Exception is thrown, if property dsr.root is set, but this value does not reference an existing directory.
 */
public class DsrExceptionSettingNonExistingRootDir extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	DsrExceptionSettingNonExistingRootDir(String message) {
		super(message);
	}

	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
