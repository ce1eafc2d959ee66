/*
 * Source of active-action snapshots that DSRActiveActionsHandler queries when registered.
 */
package com.sap.jdsr.statistics;

public interface DSRActiveActionsInternal {

	public DSRActiveAction[] getCurrentActiveActions();
	
}
