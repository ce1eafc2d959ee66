/*
 * Forwards server web service start and operation-name events to one registered DSRWsServerAction
 * and drops them when none is registered; setOperationName maps onto setWSOperationName.
 */
package com.sap.jdsr.shared.ws;

public class DSRWsServerHandler {

	private static DSRWsServerAction wsAction = null;
	
	public static void webServiceCallStarted(String wsName) {
		if (wsAction != null) {
			wsAction.webServiceCallStarted(wsName);
		}
	}
	
	public static void setOperationName(String wsOperationName) {
		if (wsAction != null) {
			wsAction.setWSOperationName(wsOperationName);
		}
	}
	
	public static void registerImpl(DSRWsServerAction impl) {
		wsAction = impl;
	}
	
	public static void unregisterImpl() {
		wsAction = null;
	}
}
