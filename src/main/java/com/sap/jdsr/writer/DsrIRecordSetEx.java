/*
 * Adds indexed access, counting and clearing of extended certificate sub-records.
 */
package com.sap.jdsr.writer;

public interface DsrIRecordSetEx extends DsrIRecordSet
{
    public DsrISubRecordCertEx getCertRecordExByNumber(int number);
    public void clearAllCertExRecords();
    public int getCurrentCertExRecordCount();
}
