/*
 * Holds one buffered record: up to 400 raw bytes, the count in use, and its millisecond timestamp.
 */
package com.sap.jdsr.writer;

/** represents a single record for the file cache buffer of this writer */
public class DsrBuffer2Element {
  public byte[] buffer = new byte[400];

  /** size of data in this.buffer */
  public int occupiedSize = 0;

  /** record timestamp */
  public long timestamp = 0;
}
