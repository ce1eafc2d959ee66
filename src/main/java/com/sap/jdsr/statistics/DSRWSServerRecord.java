/*
 * Holds the response code, operation name and service name of a web service server call. getData
 * serialises them into one subrecord: a fixed four-byte value and a two-byte total length patched
 * in at the end. Only the fields that are set follow.
 */
package com.sap.jdsr.statistics;

public class DSRWSServerRecord implements DSRIWSServerRecord{
    private int responseCode;
    private String wsOperationName;
    private String wsName;

    /**
     * Four bytes of fixed value plus two bytes of length at offset + 4.
     */
    private static final int HEADER_SIZE = 6;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getWsOperationName() {
        return wsOperationName;
    }

    public void setWsOperationName(String wsOperationName) {
        this.wsOperationName = wsOperationName;
    }

    public String getWsName() {
        return wsName;
    }

    public void setWsName(String wsName) {
        this.wsName = wsName;
    }

    /**
     * Writes the record subfields into the buffer starting from the given offset.
     * @param buf - buffer for the given data
     * @param offset - start offset within the buffer
     * @return - size of written data in bytes
     */
    public int getData(byte[] buf, int offset) {
        int pos = offset;
        byte[] temp = null;

        try {
            DSRConvert.int2FourByte(678909000, buf, pos);
            pos += HEADER_SIZE;

            // Each string field is a marker byte, the byte 2, a two-byte length and the bytes in
            // the platform default charset; null fields are left out entirely.
            if(null != wsOperationName) {
                temp = wsOperationName.getBytes();

                buf[pos] = 82;
                pos++;
                buf[pos] = DSRConstants.fieldTypeString;
                pos++;
                DSRConvert.int2TwoByte(temp.length, buf, pos);
                pos += 2;

                System.arraycopy(temp, 0, buf, pos, temp.length);
                pos += temp.length;
            }

            if(null != wsName) {
                temp = wsName.getBytes();

                buf[pos] = 81;
                pos++;
                buf[pos] = DSRConstants.fieldTypeString;
                pos++;
                DSRConvert.int2TwoByte(temp.length, buf, pos);
                pos += 2;

                System.arraycopy(temp, 0, buf, pos, temp.length);
                pos += temp.length;
            }

            // A response code of 0 counts as unset and is not written; otherwise the field is two
            // marker bytes and four value bytes.
            if(0 != responseCode) {
                buf[pos] = 80;
                pos++;
                buf[pos] = DSRConstants.fieldTypeInt32;
                pos++;
                DSRConvert.int2FourByte(responseCode, buf, pos);
                pos += 4;
            }

            // Example: with only wsName set to Echo, the length is 6 + 4 + 4 = 14, which is
            // written here and returned.
            DSRConvert.int2TwoByte(pos - offset, buf, offset + 4);
        }
        catch (Exception e) {
            return 0;
        }

        return pos - offset;
    }
}
