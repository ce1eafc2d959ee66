/*
 * Exposes string identifiers for the system, host, user, application, component, service type,
 * action and transaction.
 */
package com.sap.jdsr.shared;

public interface DsrIInfoProvider {

	String getSystemID();
	String getHostName();
	String getUserID();
	String getApplicationName();
	String getComponentName();
	String getServiceType();
	String getAction();
	String getDSRTransactionID();
}
