/*
 * Read-only view of a web-service call's name, operation and response code.
 */
package com.sap.jdsr.statistics;

public interface DSRIWSServerRecord
{
	String getWsName();

	String getWsOperationName();

	int getResponseCode();
}
