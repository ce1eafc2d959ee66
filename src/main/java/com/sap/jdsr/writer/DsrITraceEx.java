/*
 * Adds a source line number, -1 when none, and a thread id.
 */
package com.sap.jdsr.writer;

public interface DsrITraceEx extends DsrITrace
{
	int dsrITraceEx_NoLineNumberSpecified = -1;

	public int getLineNumber();

	public String getThreadId();
}
