package com.sap.jdsr.shared.mdm;

/**
 * This interface contains the methods offered for communication
 * with Mdm Clients, like starting and stopping a activity.
 * 
 *
 */
public interface IMDMClientEventListener {

	/**
	 * This method can be used to inform the monitoring
	 * about a new mdm client activity from the side of the
	 * application code.
	 * 
	 * @return a passport for an asynchrone activity as byte array, else null
	 */
	public byte[] startActivity(String mdmServer, int port, String repository, String user, String region, String command);
	
	/**
	 * Can be used to inform the monitoring about stopping a activity.
	 * 
	 * @param sentBytes, the number of sent bytes during the activity
	 * @param receivedBytes, the number of received bytes during the activity
	 */
	public void endActivity(long sentBytes, long receivedBytes);
}
