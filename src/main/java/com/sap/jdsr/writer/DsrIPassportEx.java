/*
 * Extends the passport with a client, a string connection id and a list of extended entries, plus
 * copying from another extended passport or an extended certificate and an extended network byte
 * form. setConnectionCounter and getConnectionCounter repeat the base declarations with the same
 * signatures, so one implementation serves both types.
 */
package com.sap.jdsr.writer;

public interface DsrIPassportEx extends DsrIPassport
{
    public boolean setClient(String client);
    public String getClient();

    public boolean setConnectionId(String connectionId);
    public String getConnectionId();

    public void setConnectionCounter(int connectionCounter);
    public int getConnectionCounter();

    public void setExEntry(DsrIPassportExEntry exEntry) throws DsrExceptionFormat;
    /**
     * getExEntry and clearEntry each take an entry and return an array of entries, and both may
     * throw DsrExceptionNotSpecified.
     */
    public DsrIPassportExEntry[] getExEntry(DsrIPassportExEntry exEntry) throws DsrExceptionNotSpecified;
    public DsrIPassportExEntry[] getAllEntry() throws DsrExceptionNotSpecified;
    public DsrIPassportExEntry[] clearEntry(DsrIPassportExEntry exEntry) throws DsrExceptionNotSpecified;
    public void clearAllEntryEx();
    public void clearAllEntry();

    public void setByPassportEx(DsrIPassportEx passport) throws DsrExceptionFormat;

    public void setByCertEx(DsrISubRecordCertEx cert) throws DsrExceptionFormat;
    
    public byte[] getNetPassportEx() throws DsrExceptionFormat;

}
