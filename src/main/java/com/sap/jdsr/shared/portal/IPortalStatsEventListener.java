/*
 * Callback that PortalStatistics invokes when a portal request starts, given its pcd_id.
 */
package com.sap.jdsr.shared.portal;

public interface IPortalStatsEventListener
{
	void startPortalCall(String pcd_id);
}
