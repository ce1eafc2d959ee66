/*
 * Declares the cert sub-record, which carries the same correlation fields as DsrIPassport: trace
 * flag, service, action type, current and previous component names, action and user id. Its fields
 * can be filled from a passport object, from a raw net passport or from another cert sub-record;
 * DsrIPassport.setByCert copies in the opposite direction.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCert {
	
	// *********************************************
	// basic functions 
	
	public void clear();
	
	public boolean isValid();

	// *********************************************
	// field setter/getter
	
	public void setTraceFlag( int traceflag);

	public void addSATToTraceFlag();
	
	public void removeSATFromFraceFlag();

	public boolean isSATSetInTraceFlag();
		
	public int getTraceFlag();
	
	public void setService( int srv );
	
	public int getService();

	public void setActionType( int actiontype );
	
	public int getActionType();
	
	public boolean setCompName(String compname);
	
	public String getCompName();

	public boolean setPrevCompName(String prevcompname);	
	
	public String getPrevCompName();

	public boolean setAction( String act );

	public String getAction();

	public boolean setUserId( String userid );

	public String getUserId();
		
	// *********************************************
	// set fields by data of other objects
	
	public void setByPassport(DsrIPassport passport);

	public boolean setByNetPassport(byte[] netPassport);
	
	public void setBySubRecordCert(DsrISubRecordCert certSubRecord);
	
}
