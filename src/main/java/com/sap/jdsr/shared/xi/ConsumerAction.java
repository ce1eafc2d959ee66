/*
 * Callback set that ConsumerHandler drives for XI consumer message statistics.
 */
package com.sap.jdsr.shared.xi;

public interface ConsumerAction
{
	void startAction( byte[] dsrPPasportBytes, String appName );
	void endAction();
	void setMessageFields( XIMessageStatistics stats );
}
