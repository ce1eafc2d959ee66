/*
 * Static access point to the currently running actions, delegated to one registered
 * DSRActiveActionsInternal; registering replaces the previous handler.
 */
package com.sap.jdsr.statistics;

public abstract class DSRActiveActionsHandler {

	private static DSRActiveActionsInternal internalHandler = null;
	
	public static DSRActiveAction[] getAllActiveActions() {
		// Null here means no handler is registered, which is different from an empty array.
		if (internalHandler == null) {
			return null;
		}
		return internalHandler.getCurrentActiveActions();
	}
	
	public static void registerInternalHandler(DSRActiveActionsInternal handler) {
		internalHandler = handler;
	}
	
	public static void unregisterInternalHandler() {
		internalHandler = null;
	}
	
}
