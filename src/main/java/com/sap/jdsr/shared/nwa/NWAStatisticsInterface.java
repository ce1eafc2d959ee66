/*
 * Callback that NWAStatistics invokes with the requested plugin name.
 */
package com.sap.jdsr.shared.nwa;

public interface NWAStatisticsInterface
{
	void startPlugin( String neededPlugin );
}
