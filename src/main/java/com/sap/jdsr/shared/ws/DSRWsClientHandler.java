/*
 * Static forwarder from client web service code to one registered DSRWsClientAction. Each start
 * overload returns the implementation's String, or null when nothing is registered, and finish
 * calls are dropped in that case.
 */
package com.sap.jdsr.shared.ws;

public class DSRWsClientHandler {
	
	private static DSRWsClientAction wsAction = null;
	
	public static String wsCallStarted(String url, String wsName) {
		if (wsAction != null) {
			return wsAction.wsCallStarted(url, wsName);
		} else {
			return null;
		}
	}
	
	public static String wsCallStarted(String url, String wsName, String wsOperationName) {
		if (wsAction != null) {
			return wsAction.wsCallStarted(url, wsName, wsOperationName);
		} else {
			return null;
		}
	}
	
	public static void wsCallFinished(int sended, int received) {
		if (wsAction != null) {
			wsAction.wsCallFinished(sended, received);
		}
	}
	
	public static void wsCallFinished( int sended, int received, int errorCode) {
		if (wsAction != null) {
			wsAction.wsCallFinished(sended, received, errorCode);
		}
	}
		
	/**
	 * Replaces any earlier implementation; null acts like unregisterImpl.
	 */
	public static void registerImpl(DSRWsClientAction impl) {
		wsAction = impl;
	}
	
	public static void unregisterImpl() {
		wsAction = null;
	}
}
