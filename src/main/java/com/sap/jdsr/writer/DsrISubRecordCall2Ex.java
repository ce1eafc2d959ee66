/*
 * Extends the call sub-record with a number of calls and a module type.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCall2Ex  extends DsrISubRecordCall2
{

	public void setNumberOfCalls(int numberOfCalls);
	public int getNumberOfCalls();
	 
	public boolean setModuleType(String moduleType);
	public String getModuleType();
}
