/*
 * Declares the passport contract: getters and setters for a transaction id, user, component and
 * previous component, action, action type, service, trace flag, and root context and connection
 * ids. Also declares filling a passport from a network byte form, from another passport or from a
 * certificate sub-record, and reading the network form back. Application variable items are kept
 * in a list addressed by an application id and a data item id.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.DSRPassportApplVarPart;


public interface DsrIPassport
{
    
    /**
     * Trace level values are distinct single bits, so several can be OR-ed into one int, e.g. Sql
     * | Rfc gives 0x9.
     */
    public static final int sapTraceLevel_Sql                 = 0x00000001;
    public static final int sapTraceLevel_Buffer              = 0x00000002;
    public static final int sapTraceLevel_Enqueu              = 0x00000004;
    public static final int sapTraceLevel_Rfc                 = 0x00000008;
    public static final int sapTraceLevel_Permission          = 0x00000010;
    public static final int sapTraceLevel_Free                = 0x00000020;
    public static final int sapTraceLevel_cFunction           = 0x00000040;
    public static final int sapTraceLevel_AbapCondens0        = 0x00000100;
    public static final int sapTraceLevel_AbapCondens1        = 0x00000200;
        
    public void clear();
    public boolean isValid();


    /**
     * Of the ways to fill a passport (network bytes, another passport, a certificate sub-record),
     * only the network form returns a boolean.
     */
    public boolean setByNetPassport(byte[] netPassport);
    public byte[] getNetPassport();
    
    public void setByPassport(DsrIPassport passport);
   
    public void setByCert(DsrISubRecordCert cert);
    public DsrISubRecordCert getSubRecordCert();

    public boolean setTransId(String transId);
    public String getTransId();

    public void setTraceFlag(int flag);
    public void addSATToTraceFlag();
    public void removeSATFromFraceFlag();
    public boolean isSATSetInTraceFlag();
    public int getTraceFlag();
    
    
    public void setService(int id);
    public int getService();
            
    public void setActionType(int actionType);
    public int getActionType();
        
    public boolean setCompName(String compName);
    public String getCompName();
    public boolean setPrevCompName(String compName);
    public String getPrevCompName();
    
    public boolean setAction(String action);
    public String getAction();
    
    public boolean setUserId(String userId);
    public String getUserId();
    /**
     * getClientNumber and getSystemType have no matching setters in this interface.
     */
    public String getClientNumber();
    
    public int getSystemType();
    
    /**
     * Root context and connection ids are exposed both as byte arrays and as hex strings, and the
     * connection counter is set separately from the connection id bytes.
     */
    public void setRootContextIdBytes(byte[] rootContextIdBytes);
    public byte[] getRootContextIdBytes();
    public String getRootContextIdHex();
    public void setConnectionCounter(int connectionCounter);
    public void setConnectionIdBytes(byte[] connectionIdBytes);
    public int getConnectionCounter();
    public byte[] getConnectionIdBytes();
    public String getConnectionIdHex();

    
    /**
     * Variable items are addressed by the pair applicationId and dataItemId; the four add methods
     * differ only in the type of payload they take.
     */
    public DSRPassportApplVarPart[] getVarItems();
    public DSRPassportApplVarPart getItem(int applicationId, int dataItemId);
    public void addVarItemBytes(int applicationId, int dataItemId, byte[] dataBytes);
    public void addVarItemInteger(int applicationId, int dataItemId, int number );
    public void addVarItemString(int applicationId, int dataItemId, String str);
    public void addVarItemGUID(int applicationId, int dataItemId, byte[] guidBytes);
}
