/*
 * Extends the certificate sub-record with a connection id and counter, a client, a transaction id
 * and extended entries, and with copying from an extended passport or another extended
 * certificate.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCertEx extends DsrISubRecordCert
{
    public boolean setConnectionId(String connectionId);
    public String getConnectionId();

    public void setConnectionCounter(int connectionCounter);
    public int getConnectionCounter();

    
    public boolean setClient(String client);
    public String getClient();


    public boolean setTransId(String transId);
    public String getTransId();

    /**
     * Methods declared without 'public' are still public, as in any interface.
     */
    void setExEntry(DsrIPassportExEntry exEntry) throws DsrExceptionFormat;
    DsrIPassportExEntry[] getExEntry(DsrIPassportExEntry exEntry) throws DsrExceptionNotSpecified;
    /**
     * clearExEntry is overloaded: the form taking an entry returns an array, and the form without
     * arguments returns nothing.
     */
    DsrIPassportExEntry[] clearExEntry(DsrIPassportExEntry exEntry) throws DsrExceptionNotSpecified;
    public void clearExEntry();

    void setByPassportEx(DsrIPassportEx passport) throws DsrExceptionFormat;

    void setByCertEx(DsrISubRecordCertEx cert) throws DsrExceptionFormat;

}
