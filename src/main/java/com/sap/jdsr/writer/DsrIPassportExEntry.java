/*
 * Declares one extended passport entry made of an entry type, an application id, a data item id
 * and a typed value, with conversion to and from file and network byte forms. The field getters
 * throw DsrExceptionNotSpecified and most setters throw DsrExceptionFormat, so a caller handles
 * unset fields and rejected values as separate cases.
 */
package com.sap.jdsr.writer;

public interface DsrIPassportExEntry
{
    /**
     * Value type codes run from 1 to 4, one for each typed value accessor pair below.
     */
    public static final int DsrPassportExValueTypeInt32  =  1;
    public static final int DsrPassportExValueTypeInt16  =  2;
    public static final int DsrPassportExValueTypeGuid   =  3;
    public static final int DsrPassportExValueTypeString =  4; 

    /**
     * Entry type codes run from 1 to 3.
     */
    public static final int DsrPassportExEntryTypeSystemFixed    = 1;
    public static final int DsrPassportExEntryTypeSystemVariable = 2;
    public static final int DsrPassportExEntryTypeAppVariable    = 3;

    /**
     * Upper bounds: 0xFFF is 4095, the largest 12-bit value, and 0x7F is 127, the largest 7-bit
     * value.
     */
    public static final int DsrPassportExEntryDataItemIdMax  = 0xFFF;
    public static final int DsrPassportExEntryAppIdMax       = 0x7F;

    /**
     * Data item ids 1 to 9 name fixed passport fields, all well below
     * DsrPassportExEntryDataItemIdMax.
     */
    public static final int DsrPassportExDataItemIdAction      = 1; 
    public static final int DsrPassportExDataItemIdTransId     = 2; 
    public static final int DsrPassportExDataItemIdUserId      = 3; 
    public static final int DsrPassportExDataItemIdSystem      = 4; 
    public static final int DsrPassportExDataItemIdPrevSystem  = 5; 
    public static final int DsrPassportExDataItemIdActionType  = 6; 
    public static final int DsrPassportExDataItemIdTraceFlag   = 7; 
    public static final int DsrPassportExDataItemIdService     = 8; 
    public static final int DsrPassportExDataItemIdClient      = 9; 


    
    /**
     * dublicate returns an entry and can fail with either exception type.
     */
    public DsrIPassportExEntry dublicate() throws DsrExceptionFormat, DsrExceptionNotSpecified;

    public int getEntryType() throws DsrExceptionNotSpecified;
    public void setEntryType(int entryType) throws DsrExceptionFormat;

    public int getApplicationId() throws DsrExceptionNotSpecified;
    public void setApplicationId(int applicationId) throws DsrExceptionFormat;

    public int getDataItemId() throws DsrExceptionNotSpecified;
    public void setDataItemId(int dataItemId) throws DsrExceptionFormat;

    public int getValueType() throws DsrExceptionNotSpecified;
    public void setValueType(int valueType) throws DsrExceptionFormat;

    public void setInt32Value(int value);
    public int getInt32Value() throws DsrExceptionNotSpecified;

    /**
     * setUInt16Value takes an int yet may throw DsrExceptionFormat, while setInt32Value declares
     * no exception.
     */
    public void setUInt16Value(int value) throws DsrExceptionFormat;
    public int getUInt16Value() throws DsrExceptionNotSpecified;

    public void setStringValue(String value) throws DsrExceptionFormat;
    public String getStringValue() throws DsrExceptionNotSpecified;

    /**
     * The GUID value is set and read as a String.
     */
    public void setGuidValue(String value) throws DsrExceptionFormat;
    public String getGuidValue() throws DsrExceptionNotSpecified;

    /**
     * Returns nothing; an invalid entry is reported only by throwing DsrExceptionFormat.
     */
    public void isValid() throws DsrExceptionFormat;

    public void clear();

    /**
     * Building and reading a representation are separate calls for both the file and the net form,
     * and the size getters declare no exception.
     */
    public void makeFileRepresentation() throws DsrExceptionFormat;
    public byte[] getFileRepresentation() throws DsrExceptionFormat;
    public int getFileRepresentationSize();

    public void makeNetRepresentation() throws DsrExceptionFormat;
    public byte[] getNetRepresentation() throws DsrExceptionFormat;
    public int getNetRepresentationSize();

    /**
     * Both read from a source buffer starting at an offset and return an int; application and
     * system variables have separate methods.
     */
    public int setAppVariableByNetRepersentation(byte[] srcBuffer, int offset) throws DsrExceptionFormat;
    public int setSysVariableByNetRepersentation(byte[] srcBuffer, int offset) throws DsrExceptionFormat;
    
}
