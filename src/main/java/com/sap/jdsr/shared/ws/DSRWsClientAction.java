/*
 * Client web service call callbacks: the start methods return a String, and the finish methods
 * take sent and received counts, optionally with an error code.
 */
package com.sap.jdsr.shared.ws;

public interface DSRWsClientAction {
	public String wsCallStarted(String url, String wsName);
	
	public String wsCallStarted(String url,String wsName, String wsOperationName);
	
	public void wsCallFinished(int sended, int received);

	public void wsCallFinished(int sended, int received, int errorCode);
}
