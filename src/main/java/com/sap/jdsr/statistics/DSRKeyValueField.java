/*
 * Pairs a fixed four-byte key with a string value for custom statistics data.
 */
package com.sap.jdsr.statistics;

/**
 * A class wrapping a simple pair of key and value.
 * The use of this field can be used to store customer statistics
 * data into any Java Profiling Record.
 */
public class DSRKeyValueField {
    private byte[] key    = null;
    private String value  = null;
    
    /**
     * Constructor of the key value pair.
     * Keys of a size other than <code>keyLen</code> leave the pair empty.
     * @param  key The byte[] of the key of fixed size <code>keyLen</code>.
     * @param  value The value for the key.
     */
    public DSRKeyValueField(byte[] key, String value) {
        // A key of any other length leaves both fields null, so getKey and getValue return null; a
        // null key throws NullPointerException here.
        if (key.length != DSRConstants.keyLen) {
            return;
        }
        // The key is copied, so changes to the caller's array do not reach this pair.
        this.key = new byte[DSRConstants.keyLen];
        System.arraycopy(key, 0, this.key, 0, DSRConstants.keyLen);
        this.value = value;
    }

    /**
     * Returns the byte[] of the key of fixed size <code>keyLen</code>.
     * @return <code>Key</code> of the facet pair.
     */
    public byte[] getKey() { return this.key; }
    
    /**
     * Returns the value of the keyValueField.
     * @return <code>Value</code> of the facet pair.
     */
    public String getValue() { return this.value; }
}
