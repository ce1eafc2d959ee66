/*
 * Serializes a portal content identifier string into one or more call records by splitting its
 * ASCII bytes into chunks of at most 256 bytes. Each chunk becomes its own record with a six-byte
 * header, a component name field numbered by chunk, a fixed component type field and the chunk
 * itself as additional info. addPcdIdPart lets callers build the identifier piece by piece before
 * getData runs.
 */
package com.sap.jdsr.statistics;

public class DSRPortalRecord implements DSRIPortalRecord{

    public static final String PCDID_PREFIX = "PORTAL_PCDID_";
    
    /**
     * Encoded once with the platform default charset and reused in every chunk's component type
     * field.
     */
    private static final byte[] PORTAL_TYPE = "PORTAL".getBytes();
    private static final int HEADER_LENGTH = 6; // 4 bytes identifier + 2 bytes length

    private String pcdId = null;

    public DSRPortalRecord(String pcdId) {
        this.pcdId = pcdId;
    }

    public String getPcdId() {
        return this.pcdId;
    }

    public void setPcdId(String pcdId) {
        this.pcdId = pcdId;
    }

    public void addPcdIdPart(String pcdIdPart) { 
      if (pcdId==null) 
        pcdId = "";
      pcdId += pcdIdPart;
    }

    public int getData(byte[] buf, int offset) {

        int pos = offset;

        try {

            // A null identifier writes nothing; an empty one writes nothing either, because the
            // loop below runs only while bytes remain.
            if (pcdId == null)
                return 0;

            // ASCII fixes one byte per character, so chunk sizes count characters; characters
            // outside ASCII become the charset's replacement byte.
            byte[] temp = pcdId.getBytes("ascii");
            int len = temp.length;
            int strPos = 0;
            int part = 0;
            int number = 1;
            int lenOffset;

            // A 600-byte identifier yields three records carrying 256, 256 and 88 bytes, named
            // PORTAL_PCDID_1, PORTAL_PCDID_2 and PORTAL_PCDID_3.
            while (len - strPos > 0) {

                part = 0;

                // store max number of chars per record (256 bytes) 
                if (len < strPos + 256)
                    part = len - strPos;
                else
                    part = 256;

                // store first 4 bytes to identify a portal record 
                lenOffset = pos;
                // lenOffset marks the start of this record, so its header gets this record's own
                // length and not the running total.
                DSRConvert.int2FourByte(DSRConstants.recordIdCall1, buf, pos);
                pos += HEADER_LENGTH;

                // first store the name of the attribute 
                String indicator = PCDID_PREFIX + number;
                byte[] indicatorBytes = indicator.getBytes();
                buf[pos] = DSRConstants.fieldIdComponentName;
                pos++;
                buf[pos] = DSRConstants.fieldTypeString;
                pos++;
                DSRConvert.int2TwoByte(indicatorBytes.length, buf, pos);
                pos += 2;
                System.arraycopy(indicatorBytes, 0, buf, pos, indicatorBytes.length);
                pos += indicatorBytes.length;

                // store the record type
                buf[pos] = DSRConstants.fieldIdComponentType;
                pos++;

                buf[pos] = DSRConstants.fieldTypeString;
                pos++;
                DSRConvert.int2TwoByte(PORTAL_TYPE.length, buf, pos);
                pos += 2;
                System.arraycopy(PORTAL_TYPE, 0, buf, pos, PORTAL_TYPE.length);
                pos += PORTAL_TYPE.length;

                // store value of pcdId 
                buf[pos] = DSRConstants.fieldIdAddInfo;
                pos++;

                buf[pos] = DSRConstants.fieldTypeString;
                pos++;
                DSRConvert.int2TwoByte(part, buf, pos);
                pos += 2;
                System.arraycopy(temp, strPos, buf, pos, part);
                pos += part;

                // store length of whole record 
                DSRConvert.int2TwoByte((pos - lenOffset), buf, lenOffset + 4);
                // Each record's length covers its header and three fields; for an 88-byte chunk
                // numbered 1 it is 6 + 18 + 10 + 92 = 126 bytes.
                strPos += part;
                number++;
            }

        } catch (Exception e) {
            // only invalid offset can raise here 
            return 0;
        }

        // Returns the combined size of all records written; on overflow the catch returns 0,
        // though earlier records stay in buf.
        return (pos - offset);
    }
}
