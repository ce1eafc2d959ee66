/*
 * Declares a call sub-record with integer call and receive times, sent and received byte counts
 * and a call count. It also holds text fields for component type, destination, component name and
 * additional info, whose setters return a boolean; record sets hand these sub-records out by
 * number.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCall1 {

	// *********************************************
	// basic functions 
	
	public void clear();
	
	public boolean isValid();

	// *********************************************
	// field setter/getter
	
	public int getCallTime();
	
	public void setCallTime( int calltime );
	
	public int getReceiveTime();
	
	public void setReceiveTime( int rectime );
	
	public int getSentBytes();
	
	public void setSentBytes( int sentbytes );
	
	public int getReceivedBytes();
	
	public void setReceivedBytes( int recbytes );
	
	public int getNumberOfCalls();

	public void setNumberOfCalls( int numcalls );
		
	public String getComponentType();
	
	public boolean setComponentType( String comptype );
	
	public String getDestination();
	
	public boolean setDestination( String name );
	
	public String getComponentName();
   
	public boolean setComponentName( String compname );
    
	public String getAddInfo();
	
	public boolean setAddInfo( String addinfo );
	
}
