package com.sap.jdsr.writer;

/**
 * Exception is thrown, if property dsr.root is set, but the corresponding root dir is not writeable.
 */
public class DsrExceptionSettingNonWriteableRootDir extends Exception {

	/**
	 * Constructor with message.
	 * @param message
	 */
	DsrExceptionSettingNonWriteableRootDir(String message) {
		super(message);
	}

	/** auto generated serialVersionUID*/
	private static final long serialVersionUID = 1L;
}
