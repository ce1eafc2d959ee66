/*
 * Declares a second kind of call sub-record. It has the call and receive times and byte counts of
 * DsrISubRecordCall1 but no call count, and module and function names in place of the component
 * and destination fields.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCall2 {
	
	// *********************************************
	// basic functions 
	
	public void clear();
	
	public boolean isValid();

	// *********************************************
	// field setter/getter
	
	public int getCallTime();
	
	public void setCallTime( int ctime );
	
	public int getReceiveTime();
	
	public void setReceiveTime( int rtime );
	
	public int getSentBytes();
	
	public void setSentBytes( int sbytes );
	
	public int getReceivedBytes();
	
	public void setReceivedBytes( int rbytes );
	
	public String getModuleName();

	public boolean setModuleName( String modname );
	    
	public String getFunctionName();
   
	public boolean setFunctionName( String fctname );
	    
	public String getAddInfo();
      
	public boolean setAddInfo( String addinfo );
	
}
