/*
 * Relays portal request starts to one registered listener, dropping them when none is set.
 */
package com.sap.jdsr.shared.portal;

public class PortalStatistics {

	private static IPortalStatsEventListener listener = null;

	public static void startPortalRequest( String pcd_id )
	{
		// Copying the field first keeps a concurrent unregister from nulling it between check and
		// call.
		IPortalStatsEventListener l = listener;
		if(l!=null)
		{
			l.startPortalCall(pcd_id);
		}
	}

	public static void registerEventListener(IPortalStatsEventListener eventListener)
	{
		listener = eventListener;
	}

	public static void unregisterEventListener()
	{
		listener = null;
	}
}
