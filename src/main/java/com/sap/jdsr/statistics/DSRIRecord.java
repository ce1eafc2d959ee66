/*
 * Groups the parts of one statistics record (main, passport, external calls, portal, XI and HTTP data)
 * behind one accessor.
 */
package com.sap.jdsr.statistics;

import com.sap.jdsr.shared.xi.XIMessageStatistics;
import com.sap.jdsr.writer.DsrIPassport;

public interface DSRIRecord {

    public DSRIMainRecord getMainRecord();

    public DsrIPassport getPassportRecord();

    public DSRIExternalRecord[] getExternalRecords();

    public DSRIPortalRecord getPortalRecord();

    public XIMessageStatistics getXIRecord();

    public DSRIHttpRecord getHttpRecord();
}
