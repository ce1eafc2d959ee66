/*
 * Callback pair that DSRWebServiceHandler invokes to begin and end a web service action.
 */
package com.sap.jdsr.shared.ws;

public interface DSRWebServiceAction
{
	void startAction( byte[] dsrPPasportBytes, int actionFlag );
	void endAction();
}
