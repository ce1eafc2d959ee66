/*
 * Declares a record set for one component: a single main record, a cert sub-record, and numbered
 * call1 and call2 sub-records, all reached through getters. The write method emits the set and
 * reports the outcome as a boolean.
 */
package com.sap.jdsr.writer;

public interface DsrIRecordSet {

	// *********************************************
	// basic functions 
	
	public void clear();
	
	public boolean isValid();

	// *********************************************
	// record names
	
	public String getComponentName();
	
	// *********************************************
	// record objects
	
	public DsrIMainRecord getMainRecord();
	
	public DsrISubRecordCert getCertRecord();
	
	public DsrISubRecordCall1 getCall1RecordByNumber(int num);
	
	public int getCurrentCall1RecordCount();
	
	public void clearAllCall1Records();

	public DsrISubRecordCall2 getCall2RecordByNumber(int num);
	
	public int getCurrentCall2RecordCount();
	
	public void clearAllCall2Records();
	
	// *********************************************
	// writer method
	
	public boolean write();
	
}
