/*
 * Callback taking a DSRIRecord; DsrRegistry holds at most one such listener at a time.
 */
package com.sap.jdsr.shared;

import com.sap.jdsr.statistics.DSRIRecord;

public interface ExternalRecordListener {
    public void newDsrRecordCreated(DSRIRecord record);
}
