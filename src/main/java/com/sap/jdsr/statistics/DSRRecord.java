package com.sap.jdsr.statistics;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.shared.xi.XIMessageStatistics;
import com.sap.jdsr.writer.DsrIPassport;

import java.util.ArrayList;
import java.util.List;

/**
 * DSR record class: store main record and eventually external trace records.
 * 
 */
public class DSRRecord implements DSRIRecord {

    // Member variables
    private DSRMainRecord mainRec = null;
    private DSRPassport passport = null;
    private List subRecs = null;
    private DSRPortalRecord portalRec = null;
    private DSRXiStatWrapper xiRecord = null;
    private DSRHTTPRecord httpRecord = null;

    /**
     * Get a main record
     * 
     * @return a main record
     */

    public DSRIMainRecord getMainRecord() {
        return mainRec;
    }

    // internal
    public DSRMainRecord getMain() {
        return mainRec;
    }

    /**
     * Get the passport record related to this main record.
     * 
     * @return the passport record
     */
    public DsrIPassport getPassportRecord() {
        return passport;
    }

    /**
     * Get all external trace records related to a certain main record
     * 
     * @return returns all external trace records related to this main record
     *         or an empty array, if there are none
     */
    public DSRIExternalRecord[] getExternalRecords() {
        return (DSRIExternalRecord[]) subRecs.toArray(new DSRExternalRecord[subRecs.size()]);
    }

    // internal
    public DSRExternalRecord[] getExternals() {
        return (DSRExternalRecord[]) subRecs.toArray(new DSRExternalRecord[subRecs.size()]);
    }

    public DSRPassport getPassport() {
        return passport;
    }

    /**
     * Constructor
     */
    public DSRRecord() {
        subRecs = new ArrayList();
    }

    /**
     * Set a main record
     * 
     * @param mainRec a main record
     */
    public void setMainRecord(DSRMainRecord mainRec) {
        this.mainRec = mainRec;
    }

    /**
     * Set the passport record.
     * 
     * @param passport passport record
     */
    public void setPassport(DSRPassport passport) {
        this.passport = passport;
    }

    /**
     * Add an external trace record
     */
    public void addSubRecord(DSRExternalRecord subRec) {
        subRecs.add(subRec);
    }

    public DSRIPortalRecord getPortalRecord() {
        return portalRec;
    }

    public void setPortalRecord(DSRPortalRecord rec) {
        this.portalRec = rec;
    }

    public DSRPortalRecord getPortal() {
        return portalRec;
    }

    public XIMessageStatistics getXIRecord() {
        return xiRecord;
    }

    public DSRXiStatWrapper getXIRecordInternal() {
        return xiRecord;
    }

    public void setXIRecord(DSRXiStatWrapper xiRec) {
        this.xiRecord = xiRec;
    }

    public DSRIHttpRecord getHttpRecord() {
        return httpRecord;
    }

    public DSRHTTPRecord getHttpRecordInternal() {
        return httpRecord;
    }

    public void setHttpRecord(DSRHTTPRecord rec) {
        this.httpRecord = rec;
    }
} // class DSRRecord
