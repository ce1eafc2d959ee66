/*
 * Checked exception carrying only a message; the reader classes use it for file, parse and
 * argument errors.
 */
package com.sap.jdsr.statistics.reader;

/**
 * Provide some <b>defined</b> exceptions to client-programmers
 * 
 */
public class DsrReaderException extends Exception
{
	private static final long serialVersionUID = 1;

	public DsrReaderException(String message)
	{ super(message); }
}
