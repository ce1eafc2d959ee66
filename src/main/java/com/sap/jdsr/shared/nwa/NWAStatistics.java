/*
 * Forwards startPlugin requests to one registered NWAStatisticsInterface; with none registered, or
 * after unregisterEventListener, calls are dropped.
 */
package com.sap.jdsr.shared.nwa;

public class NWAStatistics {

	private static NWAStatisticsInterface listener = null;

	public static void startPlugin( String neededPlugin )
	{
		if(listener!=null)
		{
			listener.startPlugin(neededPlugin);
		}
	}

	public static void registerEventListener(NWAStatisticsInterface eventListener)
	{
		 listener = eventListener;
	}

	public static void unregisterEventListener()
	{
		 listener = null;
	}
}
