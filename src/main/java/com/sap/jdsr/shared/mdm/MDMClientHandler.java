/*
 * Forwards MDM client activity start and end notifications to one static IMDMClientEventListener,
 * if one is set. Without a listener both calls are no-ops and startActivity yields null.
 * Registering replaces the previous listener rather than adding another.
 */
package com.sap.jdsr.shared.mdm;

/**
 * 
 * This class is the communication point between this module and
 * the registered listener.
 * 
 *
 */
public class MDMClientHandler {
	
	/** the listener instance */
	private static IMDMClientEventListener listener = null;
	
	/**
	 * Registers a listener implementation.
	 *  
	 * @param eventListener
	 */
	public static void registerEventListener(IMDMClientEventListener eventListener) {
		// Overwrites any earlier listener; passing null has the same effect as
		// unregisterEventListener.
		listener = eventListener;
	}
	
	
	/**
	 * Removes the registered listener.
	 *
	 */
	public static void unregisterEventListener() {
		listener = null;
	}
	
	
	/**
	 * Returns the byte array provided by the registered listener,
	 * or null if no listener is registered.
	 * 
	 * @param mdmServer
	 * @param port
	 * @param repository
	 * @param user
	 * @param region
	 * @param command, the executed mdm command
	 * @return passport data of the listener, else null  
	 */
	public static byte[] startActivity(String mdmServer, int port, String repository, String user, String region, String command) {
		byte[] passport = null;
		// The result is null both when no listener is set and when the listener itself returns
		// null, so callers cannot tell these cases apart.
		if (listener != null) {
			passport = listener.startActivity(mdmServer, port, repository, user, region, command);
		}
		return passport;
	}
	
	
	/**
	 * Can be used to inform the monitoring about stopping a activity.
	 * 
	 * @param sentBytes, the number of sent bytes during the activity
	 * @param receivedBytes, the number of received bytes during the activity
	 */
	public static void endActivity(long sentBytes, long receivedBytes) {
		if (listener != null) {
			listener.endActivity(sentBytes, receivedBytes);
		}
	}
	
}
