/*
 * Gives access to the portal identifier attached to a statistics record.
 */
package com.sap.jdsr.statistics;

/**
 * An interface for accessing performance statistics portal information.
 */
public interface DSRIPortalRecord {

    /**
     * A four-byte key, matching DSRConstants.keyLen, so it is accepted as a DSRKeyValueField key.
     */
    static final byte[] pcdIdKey = new byte[] {'P','C','D','I'};
    
    /**
     * Method to retrieve the pcd id of the portal record.
     * @return Returns the pcd id.
     */
    public String getPcdId();    
}
