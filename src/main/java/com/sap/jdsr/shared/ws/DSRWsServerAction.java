/*
 * Server-side web service callbacks: a call start by service name, then an operation name.
 */
package com.sap.jdsr.shared.ws;

public interface DSRWsServerAction {
	
	public void webServiceCallStarted(String wsName);
	
	public void setWSOperationName(String wsOperationName);

}
