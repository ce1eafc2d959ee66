/*
 * Big-endian conversion helpers: the writers put an integer into a byte array most-significant
 * byte first at the given offset, and the readers rebuild it, treating each byte as unsigned. No
 * method checks bounds, so an array too short for the value throws ArrayIndexOutOfBoundsException,
 * which DSRExternalRecord.getData catches and turns into a result of 0.
 */
package com.sap.jdsr.statistics;

/**
 * The conversion utility class.
 * This class implements all helper calls dedicated to
 * convert from specific types to byte arrays and vice versa.
 */
public class DSRConvert {

    /**
     * Converts <code>n</code> into a one byte array.
     * @param n The integer value <code>n</code> to convert.
     * @param b The array to place it.
     * @param offset The offset at which the conversion result is to be placed in buffer.
     */
    public static void int2OneByte(int n, byte b[], int offset) {
        // Only the low 8 bits survive: 300 is stored as 44.
        b[offset] = (byte) (n & 0xff);
    }

    /**
     * Converts <code>n</code> into a two byte array.
     * @param n The integer value <code>n</code> to convert.
     * @param b The array to place it.
     * @param offset The offset at which the conversion result is to be placed in buffer.
     */
    public static void int2TwoByte(int n, byte b[], int offset) {
        // Example: 0x1234 becomes 0x12, 0x34. Values above 65535 keep only their low 16 bits, so
        // 65536 is stored as 0, 0 and -1 as 0xFF, 0xFF.
        b[offset]   = (byte) (0xff & (n >> 8));
        b[offset + 1] = (byte) (n & 0xff);
    }

    /**
     * Converts <code>n</code> into a four byte array.
     * @param n The integer value <code>n</code> to convert.
     * @param b The array to place it.
     * @param offset The offset at which the conversion result is to be placed in buffer.
     */
    public static void int2FourByte(int n, byte b[], int offset) {
        // Negative values are stored in two's complement: -1 becomes four 0xFF bytes, which
        // fourByte2Int turns back into -1.
        b[offset]   = (byte) (0xff & (n >> 24));
        b[offset + 1] = (byte) (0xff & (n >> 16));
        b[offset + 2] = (byte) (0xff & (n >> 8));
        b[offset + 3] = (byte) (0xff & n);
    }

    /**
     * Converts <code>n</code> into a eight byte array.
     * @param n The integer value <code>n</code> to convert.
     * @param b The array to place it.
     * @param offset The offset at which the conversion result is to be placed in buffer.
     */
    public static void long2EightByte(long n, byte b[], int offset) {
        // Same layout over eight bytes; each shift moves the wanted byte to the bottom before
        // masking.
        b[offset]   = (byte) (0xff & (n >> 56));
        b[offset + 1] = (byte) (0xff & (n >> 48));
        b[offset + 2] = (byte) (0xff & (n >> 40));
        b[offset + 3] = (byte) (0xff & (n >> 32));
        b[offset + 4] = (byte) (0xff & (n >> 24));
        b[offset + 5] = (byte) (0xff & (n >> 16));
        b[offset + 6] = (byte) (0xff & (n >> 8));
        b[offset + 7] = (byte) (0xff & n);
    }
    
    /**
     * Convert one byte of a byte array to an integer representation.
     * @param b     The array to convert.
     * @param offset    The offset at which the value is read from the buffer.
     * @return  Result of conversion.
     */
    public static int oneByte2Int(byte[] b, int offset) {
        // Java bytes are signed, so adding 256 maps -128..-1 back to 128..255: a stored 0xFF reads
        // as -1 and is returned as 255.
        int r = b[offset];
        if (0 > r)    r += 256;
        return r;
    }
    
    /**
     * Convert two bytes of a byte array to an integer representation.
     * @param b     The array to convert.
     * @param offset    The offset at which the value is read from the buffer.
     * @return  Result of conversion.
     */
    public static int twoByte2Int(byte[] b, int offset) {
        // Result is always 0 to 65535: bytes 0x01, 0x2C give 1 * 256 + 44 = 300.
        int r1 = b[offset];
        int r2 = b[offset+1];
        if (0 > r1)    r1 += 256;
        if (0 > r2)    r2 += 256;
        return (r1*256+r2);
    }

    /**
     * Convert four bytes of a byte array to an integer representation.
     * @param b     The array to convert.
     * @param offset    The offset at which the value is read from the buffer.
     * @return  Result of conversion.
     */
    public static int fourByte2Int(byte[] b, int offset) {
        // r * 256 wraps in int arithmetic when the first byte is 0x80 or higher, which restores
        // the two's complement value: FF FF FF FF gives 4294967295, wrapping to -1.
        int r = b[offset];
        if (0 > r)    r += 256;
        for(int i=1; i<4; i++) {
            int s = b[offset+i];
            if (0 > s) s += 256;
            r = r*256+s;
        }
        return r;
    }
    
    /**
     * Convert eight bytes of a byte array to a long representation.
     * @param b     The array to convert.
     * @param offset    The offset at which the value is read from the buffer.
     * @return  Result of conversion.
     */
    public static long eightByte2Long(byte[] b, int offset) {
        // Same wrap in long arithmetic: eight 0xFF bytes give -1, matching long2EightByte.
        long r = b[offset];
        if (0 > r)    r += 256;
        for(int i=1; i<8; i++) {
            int s = b[offset+i];
            if (0 > s) s += 256;
            r = r*256+s;
        }
        return r;
    }

}
