/*
 * Holds the figures of one outgoing call (call time, byte counts, destination, system id,
 * additional info, type string, connection id and counter) and serializes them in two record
 * formats. getData writes the call record under recordIdCall1, getConnData the connection record
 * under recordIdExternalIds. Both reserve the two-byte length after the four-byte id, add only
 * fields that are non-zero or non-null, write the total length back into the reserved slot, and
 * return the byte count, or 0 when the array is too short. getType always returns 0; the kind of
 * call is carried by the type string.
 */
package com.sap.jdsr.statistics;

/**
 * Class implementation for access to external record data.
 */
public class DSRExternalRecord implements DSRIExternalRecord {
    
    /**
     * The length of the record header (record id and record length).
     */
    private static final int l1 = DSRConstants.lenOfRecordIdField + DSRConstants.lenOfRecordLenField;


    /**
     * The call time.
     */
    private int callTime;

    /**
     * The received bytes.
     */
    private int receivedBytes;

    /**
     * The sent bytes.
     */
    private int sentBytes;
    
    /**
     * The destination.
     */
    private String destination;

    /**
     * The additional info.
     */
    private String addInfo;

    /**
     * The system Id.
     */
    private String systemId;

    /**
     * The connection Id.
     */
    private byte[] connectionId;

    /**
     * The connection counter.
     */
    private int connectionCounter;

    /**
     * The external call type.
     */
    private String       externalType;
    
    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    /**
     * Standard non-specific constructor.
     */
    public DSRExternalRecord() { }

    /**
     * Constructor initializing this record with actual data.
     * 
     * @param callTime the calltime in ms
     * @param receivedBytes the received bytes
     * @param sentBytes     the sent bytes
     * @param destination   the destination String
     * @param addInfo       the additional information
     * @param systemId      the system Id
     * @param connectionCounter the connection counter
     * @param connectionId  the connection Id
     * @param type          the type String
     */
    public DSRExternalRecord (
                       int callTime, 
                       int receivedBytes, 
                       int sentBytes, 
                       String destination,
                       String addInfo,
                       String systemId,
                       int    connectionCounter, 
                       byte[] connectionId, 
                       String type) {
        
        this.callTime = callTime;
        this.receivedBytes = receivedBytes;
        this.sentBytes = sentBytes;
        this.destination = destination;
        this.addInfo = addInfo;
        this.systemId = systemId;
        this.connectionCounter = connectionCounter;
        // The constructor keeps the caller's array itself, while setConnectionId stores a copy, so
        // later changes to that array show up only in a record built through the constructor.
        this.connectionId = connectionId;
        this.externalType = type;
    }

    // ------------------------------------------------
    // Methods
    // ------------------------------------------------

    /** @return the additional information */
    public String getAddInfo() { return this.addInfo; }    

    /** @return the calltime in ms*/
    public int getCallTime() { return this.callTime; }

    /** @return the destination string */
    public String getDestination() { return this.destination; }

    /** @return the received bytes */
    public int getReceivedBytes() { return this.receivedBytes; }

    /** @return the sent bytes */
    public int getSentBytes() { return this.sentBytes; }

    /** @return the type of this record */
    public int getType() { return 0; }
    
    /** @return the call type string */
    public String getTypeString() { return externalType; }

    /** @return the system Id */
    public String getSystemId() { return this.systemId; }

    /** @return the connection Id */
    public byte[] getConnectionId() { return this.connectionId; }

    /** @return the counter for established connections */
    public int getConnectionCounter() { return this.connectionCounter; }

    // set methods to change the value
    /** @param addInfo Sets the additional information. */
    public void setAddInfo(String addInfo) { this.addInfo = addInfo; }

    /** @param callTime Sets the call time of this call in ms. */
    public void setCallTime(int callTime) { this.callTime = callTime; }

    /** @param destination Sets the called destination for this call. */
    public void setDestination(String destination) { this.destination = destination; }
    
    /** @param receivedBytes Sets the received bytes.*/
    public void setReceivedBytes(int receivedBytes) { this.receivedBytes = receivedBytes; }
    
    /** @param sentBytes Sets the sent bytes.*/
    public void setSentBytes(int sentBytes) { this.sentBytes = sentBytes; }

    /** @param connectionCounter Sets the connection counter.*/
    public void setConnectionCounter(int connectionCounter) { this.connectionCounter = connectionCounter; }

    /** @param connectionId Sets a copy of the connection id.*/
    public void setConnectionId(byte[] connectionId) { 
        // A fresh copy keeps later changes to the caller's array out of this record; a null
        // argument throws NullPointerException here.
        this.connectionId = new byte[connectionId.length];
        System.arraycopy(connectionId, 0, this.connectionId, 0, connectionId.length);
    }

    /** @param systemId Sets the called system.*/
    public void setSystemId(String systemId) { this.systemId = systemId; }

    /** @param s Sets the call type string. */
    public void setTypeString(String s) { this.externalType = s; }
    // java buffer handling
    
    /**
     * Convert all data of this entry into a byte
     * information.
     * @param buf the buffer to write to
     * @param offset the offset to start at
     * @return Returns the written length
     */
    public int getData(byte[] buf, int offset) {
        // pos moves through buf as fields are added; offset stays fixed to locate the length slot
        // at offset + 4 and to compute the total length.
        int pos = offset;
        byte[] temp = null;                         
        
        // Any exception, such as an index error when the record does not fit behind offset, makes
        // the method return 0; bytes already placed in buf stay there.
        try {
            // write record id to buffer at given offset
            DSRConvert.int2FourByte(DSRConstants.recordIdCall1,buf,pos);
            // The record id takes the first four bytes; the next two are skipped and filled with
            // the length once all fields are written.
            pos+=DSRConstants.lenOfRecordIdField;
    
            //write record length to buffer
            //write an empty length, which will be filled after the rest of the data is written,when length is known.
            pos+=DSRConstants.lenOfRecordLenField;
            
            // fill in call time
            if (0 != callTime) {
                // Zero values are left out entirely, so a reader cannot tell a zero call time from
                // a missing one; each int field takes 1 + 1 + 4 = 6 bytes.
                buf[pos] = DSRConstants.fieldIdCallTime; pos += DSRConstants.lenOfFieldIdField;         // id
                buf[pos] = DSRConstants.fieldTypeInt32; pos += DSRConstants.lenOfFieldTypeField;       // type
                DSRConvert.int2FourByte(callTime, buf, pos); pos += DSRConstants.lenOfInt32; // value 
            }
                        
            // fill in sent bytes
            if (0 != sentBytes) {
                // Fields are written in a fixed order: call time, sent bytes, received bytes,
                // type, destination, system id, additional info.
                buf[pos] = DSRConstants.fieldIdSentBytes; pos += DSRConstants.lenOfFieldIdField;         // id
                buf[pos] = DSRConstants.fieldTypeInt32; pos += DSRConstants.lenOfFieldTypeField;       // type
                DSRConvert.int2FourByte(sentBytes, buf, pos); pos += DSRConstants.lenOfInt32; // value 
            }
                                                
            // fill in received bytes
            if (0 != receivedBytes) {
                buf[pos] = DSRConstants.fieldIdReceivedBytes; pos += DSRConstants.lenOfFieldIdField;         // id
                buf[pos] = DSRConstants.fieldTypeInt32; pos += DSRConstants.lenOfFieldTypeField;       // type
                DSRConvert.int2FourByte(receivedBytes, buf, pos); pos += DSRConstants.lenOfInt32; // value 
            }
    
            // fill in type as string representation
            if (null != this.externalType) {
                // getBytes() uses the platform default charset, so the stored bytes and their
                // count depend on the JVM's encoding, and the field is tagged fieldTypeString. A
                // string longer than 65535 bytes gets only the low 16 bits of its length in the
                // prefix while all its bytes are still copied.
                temp = this.externalType.getBytes();
                buf[pos] = DSRConstants.fieldIdComponentType; pos += DSRConstants.lenOfFieldIdField;     // id
                buf[pos] = DSRConstants.fieldTypeString; pos += DSRConstants.lenOfFieldTypeField;   // type
                DSRConvert.int2TwoByte(temp.length, buf, pos); pos += DSRConstants.lenOfStringLenField;   // len
                System.arraycopy(temp, 0, buf, pos, temp.length); pos += temp.length; // value
            }                    
            
            // fill in the destination
            if (null != this.destination) {
                // Example: destination "abc" takes 7 bytes: the id 19, the type 2, the length 0x00
                // 0x03, then the three characters.
                temp = this.destination.getBytes();
                buf[pos] = DSRConstants.fieldIdDestination; pos += DSRConstants.lenOfFieldIdField;     // id
                buf[pos] = DSRConstants.fieldTypeString; pos += DSRConstants.lenOfFieldTypeField;   // type
                DSRConvert.int2TwoByte(temp.length, buf, pos); pos += DSRConstants.lenOfStringLenField;   // len
                System.arraycopy(temp, 0, buf, pos, temp.length); pos += temp.length; // value
            }            
    
            // fill in the externalr system id
            if (null != this.systemId) {
                // The system id is stored under the component-name field id.
                temp = this.systemId.getBytes();
                buf[pos] = DSRConstants.fieldIdComponentName; pos += DSRConstants.lenOfFieldIdField;     // id
                buf[pos] = DSRConstants.fieldTypeString; pos += DSRConstants.lenOfFieldTypeField;   // type
                DSRConvert.int2TwoByte(temp.length, buf, pos); pos += DSRConstants.lenOfStringLenField;   // len
                System.arraycopy(temp, 0, buf, pos, temp.length); pos += temp.length; // value
            }      
            
            // fill in the additional information
            if (null != this.addInfo) {
                // The additional info uses fieldIdAddInfo, the same id as the additional-info
                // field of the main record.
                temp = this.addInfo.getBytes(); 
                buf[pos] = DSRConstants.fieldIdAddInfo; pos += DSRConstants.lenOfFieldIdField;     // id
                buf[pos] = DSRConstants.fieldTypeString; pos += DSRConstants.lenOfFieldTypeField;   // type
                DSRConvert.int2TwoByte(temp.length, buf, pos); pos += DSRConstants.lenOfStringLenField;   // len
                System.arraycopy(temp, 0, buf, pos, temp.length); pos += temp.length; // value
            }
    
            // write correct length
            DSRConvert.int2TwoByte(pos - offset, buf, offset+DSRConstants.lenOfRecordIdField);
            
        } catch (Exception e) {
            return 0;
        }
        // Example: with only callTime set the record is 4 + 2 + 6 = 12 bytes, and 12 is also what
        // went into the length slot, so the length includes the header.
        return pos - offset;
    }


    /**
     * Convert all data of the connection related information.
     * @param buf the buffer to write to
     * @param offset the offset to start at
     * @return Returns the written length
     */
    public int getConnData(byte[] buf, int offset) {
        // Same layout as getData, but only the connection id and counter are written.
        int pos = offset;
        byte[] temp = null;                         
        
        // Without a connection id no header is written at all and 0 is returned, the same value
        // that signals a failure.
        try {
                        
            // nothing to write without a connectionId
            if (null == this.connectionId)
                return 0;

            // write record id to buffer at given offset
            DSRConvert.int2FourByte(DSRConstants.recordIdExternalIds,buf,pos);
            pos+=DSRConstants.lenOfRecordIdField;
    
            //write record length to buffer
            //write an empty length, which will be filled after the rest of the data is written,when length is known.
            pos+=DSRConstants.lenOfRecordLenField;

            // fill in connectionId
            if (null != this.connectionId) {
                // The id is written as raw bytes tagged fieldTypeByteArray with a two-byte length;
                // a 16-byte id takes 1 + 1 + 2 + 16 = 20 bytes.
                temp = this.connectionId;
                buf[pos] = DSRConstants.fieldIdConnectionId; pos += DSRConstants.lenOfFieldIdField;     // id
                buf[pos] = DSRConstants.fieldTypeByteArray; pos += DSRConstants.lenOfFieldTypeField;   // type
                DSRConvert.int2TwoByte(temp.length, buf, pos); pos += DSRConstants.lenOfStringLenField;   // len
                System.arraycopy(temp, 0, buf, pos, temp.length); pos += temp.length; // value
            }            

            // fill in connectionCounter
            if (0 != this.connectionCounter) {
                // The counter is added only when non-zero; with a 16-byte id and counter 3 the
                // record is 6 + 20 + 6 = 32 bytes.
                buf[pos] = DSRConstants.fieldIdConnectionCounter; pos += DSRConstants.lenOfFieldIdField;         // id
                buf[pos] = DSRConstants.fieldTypeInt32; pos += DSRConstants.lenOfFieldTypeField;       // type
                DSRConvert.int2FourByte(connectionCounter, buf, pos); pos += DSRConstants.lenOfInt32; // value 
            }
            
            // write correct length
            DSRConvert.int2TwoByte(pos - offset, buf, offset+DSRConstants.lenOfRecordIdField);
            
        } catch (Exception e) {
            return 0;
        }
        // The returned length equals the value written into the length slot.
        return pos - offset;
    }
}
