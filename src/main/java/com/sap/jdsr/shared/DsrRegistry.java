/*
 * Holds process-wide static slots for one passport provider, one info provider and one record
 * listener, plus its own set of external passport listeners. Listeners registered here are kept in
 * that set and also forwarded to the current passport provider, so a provider installed later
 * still receives them. Replacing the provider registers the set's listeners on the new one and
 * deregisters every listener the old one reports. Setters and listener calls are synchronized on
 * the class, while getters read the fields without locking.
 */
package com.sap.jdsr.shared;

import java.util.HashSet;
import java.util.Set;

public class DsrRegistry {

	private static DsrIPassportProvider dsrPassportProvider = null;
	private static DsrIInfoProvider dsrInfoProvider = null;
	private static ExternalRecordListener externalRecordListener = null;

	/**
	 * Raw set of ExternalPassportListener objects that outlives any provider and is replayed onto
	 * each newly set non-null provider; being a HashSet, a listener added twice is stored once.
	 */
	private static Set extPassportListeners = new HashSet();

	public synchronized static void setDsrPassportProvider(DsrIPassportProvider _passportProvider) {
		// When the same provider is passed again the whole block is skipped, but the assignment
		// below still runs.
		if(dsrPassportProvider != _passportProvider) { // additional check to make sure if we don't set the same object then we don't register external passport listener again
			Object[] listeners = null;
			if(_passportProvider != null)
			{
				// The new provider gets its listeners before the old one is cleared, and toArray
				// gives a snapshot so the loop does not walk the live set.
				listeners = extPassportListeners.toArray();
				if(listeners != null)
				{
					for(int x=0;x<listeners.length;x++)
					{
						_passportProvider.registerExternalPassportListener((ExternalPassportListener)listeners[x]);
					}
				}
			}
			// The old provider loses every listener it reports, including ones that were not
			// registered through this class.
			if(dsrPassportProvider != null)
			{
				listeners = dsrPassportProvider.getExternalPassportListeners();
				if(listeners != null)
				{
					for(int x=0;x<listeners.length;x++)
					{
						dsrPassportProvider.deregisterExternalPassportListener((ExternalPassportListener)listeners[x]);
					}
				}
			}
		}
		dsrPassportProvider = _passportProvider;
	}

	public static DsrIPassportProvider getDsrPassportProvider() {
		return dsrPassportProvider;
	}

	public synchronized static void setDsrInfoProvider(DsrIInfoProvider _infoProvider) {
		dsrInfoProvider = _infoProvider;
	}
	
	public static DsrIInfoProvider getDsrInfoProvider() {
		return dsrInfoProvider;
	}

	public synchronized static void setExternalRecordListener(ExternalRecordListener _recordListener) {
		externalRecordListener = _recordListener;
	}

	public static ExternalRecordListener getExternalRecordListener() {
		return externalRecordListener;
	}

	public synchronized static void registerExternalPassportListener(ExternalPassportListener listener)
	{
		// Null is ignored, so neither the set nor the provider receives it.
		if(listener == null) {
			return;
		}
		extPassportListeners.add(listener);
		if(dsrPassportProvider != null)
		{
			dsrPassportProvider.registerExternalPassportListener(listener);
		}
	}

	public synchronized static void deregisterExternalPassportListener(ExternalPassportListener listener)
	{
		// Removal from the set happens even with no provider, so a provider set later will not
		// receive this listener.
		extPassportListeners.remove(listener);
		if(dsrPassportProvider != null)
		{
			dsrPassportProvider.deregisterExternalPassportListener(listener);
		}
	}
}
