/*
 * Gets and sets passport objects, optionally per application key, and keeps transient Properties
 * per key. It also holds the ExternalPassportListener set that DsrRegistry fills when this
 * provider is installed.
 */
package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

import java.util.Properties;

public interface DsrIPassportProvider {

	DsrIPassport getDSRPassport();
	DsrIPassport getDSRPassport(Object applicationKey);

	void setDSRPassport(DsrIPassport dsrPassport);
	void setTransientProperties(Object applicationKey, Properties props);
	Properties getTransientProperties(Object applicationKey);
	boolean unsetTransientProperties(Object applicationKey);
	
	void registerExternalPassportListener(ExternalPassportListener listener);
	void deregisterExternalPassportListener(ExternalPassportListener listener);
	ExternalPassportListener[] getExternalPassportListeners();
	
}
