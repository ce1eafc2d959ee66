/*
 * Collects fixed-size record slots for one component and flushes them by appending to an hourly
 * stat file. Alongside it sits a text ".six" file that maps each second of the hour to the byte
 * offset of that second's first record. refreshHour must run first, since it sets the file names
 * and the hour start and clears the slots; hasCurrentHourChanged tells the caller when to run it
 * again. On each writeToFile the existing .six index is read into secondIndex, and the offsets of
 * the newly appended records are gathered in secondIndexBuffer relative to the append position.
 * These are then merged in and the whole index is rewritten, and the last record's timestamp is
 * saved to a separate text file.
 */
package com.sap.jdsr.writer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DsrBuffer2 {

  public final static int fileNameLen = 512;

  /**
   * Markers that bracket the 3600 "second : offset ;" lines of a .six file; writeSecondIndex
   * writes them and getSecondIndex requires both.
   */
  private static final String secondIndexStartToken = "<secondindex>";
  private static final String secondIndexEndToken = "</secondindex>";


  /** name of file that contains timestamp of last written record */
  private static final String lastRecFileNameString = "dsrlastrec.txt";

  /**
   * Single-character tokens that readToken must match between an entry's second and its offset,
   * and after the offset.
   */
  private static final char[] colon = {':'};
  private static final char[] semicolon = {';'};
  /**
   * Sentinels that readInt and readLong return on failure; a value in the file equal to a sentinel
   * is treated as a failure too.
   */
  private final static int readIntBadReturnCode = -4711;
  private final static long readLongBadReturnCode = -4711l;

  /**
   * Slot-count rule: an unset property gives 1000, and a set one is clamped to 100..30000, so 50
   * becomes 100 and 50000 becomes 30000.
   */
  private final static int fallbackBufferSize = 1000;
  private final static int minBufferSize = 100;
  private final static int maxBufferSize = 30000;

  private int bufferLen = 0;
  private String component = null;
  protected DsrBuffer2Element [] buffer = null;
  /**
   * Start of the current hour in epoch milliseconds; it is -1 until refreshHour runs, so
   * hasCurrentHourChanged reports true on its first call.
   */
  private long currentHour = -1;
  private String statFileName = null;
  private String sixFileName = null;
  private String lastRecFileName = null;
  private BufferedReader bufferedSixFileReader = null;
  /**
   * Absolute byte offsets within the stat file of the first record of each second of the hour,
   * with -1 where no offset is known.
   */
  private long [] secondIndex = new long[3600];
  /**
   * Offset of the first record of each second, relative to the first byte appended by the current
   * flush, with -1 where there is none.
   */
  private long [] secondIndexBuffer = new long[3600];
  private long secondIndexOffset;
  private long lastRecordTimestamp;
  /**
   * Reused by refreshHour for each of the file names it builds.
   */
  private StringBuffer strBuffer = new StringBuffer(fileNameLen);
  private StringBuffer sixStrBuffer = new StringBuffer(2000);
  private DsrComponentAdmin ca = null;
  /**
   * Shared by readInt and readLong; its 128-character capacity also caps the length of a number
   * they accept.
   */
  private StringBuffer readStringBuffer = new StringBuffer(128);
  /**
   * Calendar in DsrAdmin.timezone that refreshHour uses to split a time into day, month, year and
   * hour.
   */
  private Calendar calendar = Calendar.getInstance(DsrAdmin.timezone);
  private Date date = new Date();




  /**
   * Builds bufferLen empty slots, sized from the Integer system property named by
   * bufferSizePropertyString. The slot array is never resized afterwards, so a changed property
   * only takes effect in a new instance; hasBufferSizeChanged reports such a change.
   */
  protected DsrBuffer2(final String componentname,
                  final DsrComponentAdmin c,
                  final String bufferSizePropertyString) {
    ca = c;
    component = componentname;
    if(0 != ca.traceFlag) DsrAdmin.trace(component, "DsrBuffer2: created for component " + componentname);
    for(int i=0; i<3600; i++) secondIndexBuffer[i] = -1;

    Integer bufferSizeInteger = Integer.getInteger(bufferSizePropertyString);
    if(null == bufferSizeInteger) {
      bufferLen = fallbackBufferSize;
    }
    else {
      bufferLen = bufferSizeInteger.intValue();
      if(minBufferSize > bufferLen) bufferLen = minBufferSize;
      if(maxBufferSize < bufferLen) bufferLen = maxBufferSize;
    }

    buffer = new DsrBuffer2Element[bufferLen];
    for(int i=0; i<bufferLen; i++) { buffer[i] = new DsrBuffer2Element(); }
  }


  protected int getBufferSize() {
    return bufferLen;
  }

  /**
   * Applies the constructor's default-and-clamp rule to the current property value and compares
   * the result with bufferLen. For example, a property of 20 with bufferLen 100 gives false,
   * because 20 clamps to 100.
   */
  protected boolean hasBufferSizeChanged(final String bufferSizePropertyString) {
    Integer bufferSizeInteger = Integer.getInteger(bufferSizePropertyString);
    int size;
    if(null == bufferSizeInteger) {
      size = fallbackBufferSize;
    }
    else {
      size = bufferSizeInteger.intValue();
      if(minBufferSize > size) size = minBufferSize;
      if(maxBufferSize < size) size = maxBufferSize;
    }
    return (size != bufferLen);
  }


  /**
   * Only records the value in memory; it reaches disk through writeLastRecordTimestamp after a
   * successful flush.
   */
  protected void updateLastRecordTimestamp(long t) {
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: updateLastRecordTimestamp(): old timestamp was " + lastRecordTimestamp + " new is " + t);
    lastRecordTimestamp = t;
  }


  /**
   * This method writes the time stamp of the last written
   * record to file.
   */
  protected void writeLastRecordTimestamp() {
    // Deleting first leaves the file holding only the decimal text of the timestamp, since opening
    // with "rw" would otherwise keep any longer old content past the new bytes. Needs
    // lastRecFileName, which refreshHour sets; errors are only traced.
    File oldFile = null;
    RandomAccessFile outputFile = null;
    try {
      oldFile = new File(lastRecFileName);
      oldFile.delete(); // ignore return code
      outputFile = new RandomAccessFile(lastRecFileName, "rw");
      outputFile.write(new Long(lastRecordTimestamp).toString().getBytes());
      outputFile.close(); // may throw
    }
    catch(Exception e) {
      try { if(null != outputFile) outputFile.close(); } catch(Exception ec) {}
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeLastRecordTimestamp(): catched exception " + e.getMessage());
    }
  }





  /**
   * Byte positions inside a slot where writeTimestamp stores the seconds (8 bytes) and the
   * millisecond remainder (2 bytes).
   */
  private static final int TIMESTAMP_SECONDS_OFFSET = 6;
  private static final int TIMESTAMP_MILLIS_OFFSET = 14;
  /**
   * Splits a millisecond time into whole seconds and the remainder; for example, t = 1234567
   * stores 1234 at offset 6 and 567 at offset 14 of slot bufferPosition.
   */
  protected void writeTimestamp(long t, int bufferPosition) {
    DsrAdmin.long2EightByte(t / 1000, buffer[bufferPosition].buffer, TIMESTAMP_SECONDS_OFFSET);
    DsrAdmin.int2TwoByte( (int)(t % 1000), buffer[bufferPosition].buffer, TIMESTAMP_MILLIS_OFFSET);
  }


  /**
   * A value of -1 marks a second that has no known offset.
   */
  protected void clearSecondIndex() {
    for(int i=0; i<3600; i++) {
      secondIndex[i] = -1;
    }
  }


  private void closeSixFileReader() {
    try {
      bufferedSixFileReader.close(); // may throw
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: closeSixFileReader(): catched exception " + e.getMessage());
    }
  }



  /**
   * An I/O error is traced and reported as -1, so callers treat it the same as end of stream.
   */
  private int readNext() {
    try {
      return bufferedSixFileReader.read(); // may throw
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readNext(): catched exception " + e.getMessage());
      return -1;
    }
  }





  /**
   * Returns the first non-whitespace character, or -1 if the stream ends or fails before one is
   * found.
   */
  private int skipLeadingBlanks() {
    int c;
    // get rid of leading blanks, '\n', '\r', etc.
    while(-1 != (c = readNext())) {
      if(!Character.isWhitespace((char)c)) break;
    }
    if(-1 == c) return -1;
    else return c;
  }


  /**
   * Converts flush-relative offsets to file positions by adding offset, filling only the seconds
   * that are still -1, so an offset already read from the .six file keeps priority. For example,
   * secondIndexBuffer[5] = 200 with offset 10000 sets secondIndex[5] to 10200 unless it already
   * held a value.
   */
  private void mergeSecondIndex(final long offset) {
    for(int i=0; i<3600; i++) {
      if((-1 < secondIndexBuffer[i]) &&
         (-1 == secondIndex[i])) {
        secondIndex[i] = secondIndexBuffer[i] + offset;
      }
    }
  }


  /**
   * Loads the current hour's .six file into secondIndex. A missing or unreadable file, or any
   * parse failure, leaves the index all -1, so the later merge rebuilds it from the current flush
   * alone. Once the reader is open, every path closes it.
   */
  private void getSecondIndex() {
    File sixFile = null;

    clearSecondIndex();
    sixFile = new File(sixFileName);
    if(false == sixFile.exists()) return;
    if(false == sixFile.canRead()) return;

    try {
      bufferedSixFileReader = new BufferedReader(new FileReader(sixFile));
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: getSecondIndex(): catched exception " + e.getMessage());
      return;
    }

    if(false == readToken(secondIndexStartToken.toCharArray())) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: getSecondIndex(): this.readToken() failed on: " + secondIndexStartToken);
      closeSixFileReader();
      return;
    }
    // Entries must appear in order 0..3599, since readSecondIndexEntry checks each one against its
    // position.
    for(int i=0; i<3600; i++) {
      if(false == readSecondIndexEntry(i)) {
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: getSecondIndex(): this.readSecondIndexEntry() failed on index: " + i);
        clearSecondIndex();
        closeSixFileReader();
        return;
      }
    }
    if(false == readToken(secondIndexEndToken.toCharArray())) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: getSecondIndex(): this.readToken() failed on: " + secondIndexEndToken);
      clearSecondIndex();
      closeSixFileReader();
      return;
    }
    // second index has been read successfully - close six file:
    closeSixFileReader();
  }


  /**
   * This method reads in the next non-whitespace token
   *
   * @param t Token to be read in
   * @return true if token match can be confirmed, false either if token
   * does not match or premature end of file reached */
  private boolean readToken(final char[] t) {
    int c;
    int pos = 0;

    // The token is collected into s, which is exactly t.length long, so a longer token fails early
    // and a shorter one fails the length check; the whitespace character that ends the token is
    // consumed as well.
    char[] s = new char[t.length];
    // init the output char array first with non-printable characters:
    for(c=0; c<s.length; c++) { s[c] = 0; }

    c = skipLeadingBlanks();
    if(-1 == c) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readToken(): this.skipLeadingBlanks() failed : " + new String(t));
      return false;
    }

    do {
      // stop when first whitespace character reached:
      if(Character.isWhitespace((char)c)) break;

      // read the next non-whitespace token:
      if(pos >= s.length) {
        // token still longer than of parameter "t":
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readToken(): pos >= s.length : " + pos + " " + s.length + " " + new String(s));
        return false;
      }
      s[pos] = (char)c;
      pos++;
    } while(-1 != (c = readNext()));

    if(pos != s.length) {
      // position mismatch:
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readToken(): pos != s.length : " + pos + " " + s.length + " " + new String(s));
      return false;
    }

    // compare tokens:
    for(c=0; c<t.length; c++) {
      if(s[c] != t[c]) {
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readToken(): s[c] != t[c] : " + c + " " + s[c] + " " + t[c] + " " + new String(s));
        return false;
      }
    }

    // token can be verified
    return true;
  }


  /**
   * Parses one "index : offset ;" entry. Whitespace is required around ':' and ';', because
   * readInt, readLong and readToken each read up to whitespace; this is why writeSecondIndex
   * writes " : " and " ;". Offsets below -1 are rejected, while -1 (no record) is kept.
   */
  private boolean readSecondIndexEntry(int entryNumber) {
    final int index = readInt();
    if(readIntBadReturnCode == index) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): this.readInt() failed at: " + entryNumber);
      return false;
    }
    if(entryNumber != index) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): entryNumber != index: " + entryNumber + " " + index);
      return false;
    }

    if(false == readToken(colon)) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): readToken(:) failed.");
      return false;
    }
    final long offset = readLong();
    if(readLongBadReturnCode == offset) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): readLong() failed.");
      return false;
    }
    if(-1 > offset) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): -1 > offset." + offset);
      return false;
    }

    if(false == readToken(semicolon)) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): readToken(;) failed.");
      return false;
    }

    secondIndex[index] = offset;
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readSecondIndexEntry(): offset for " + index + " is " + offset);
    return true;
  }

  /**
   * Accepts only a run of decimal digits ended by whitespace or end of stream, so negative numbers
   * fail here. A digit string too large for int makes parseInt throw, which also yields the
   * sentinel.
   */
  private int readInt() {
    int pos = 0;
    final StringBuffer r = readStringBuffer;
    int ret = 0;

    if(0 < r.length()) { r.delete(0, r.length()); }

    int c = skipLeadingBlanks();
    if(-1 == c) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readInt(): this.skipLeadingBlanks() failed.");
      return readIntBadReturnCode;
    }

    do {
      // stop when first whitespace character reached:
      if(Character.isWhitespace((char)c)) break;

      if(pos >= r.capacity()) {
        // token still longer than reserved:
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readInt(): pos >= r.capacity(): " + pos + " " + r.capacity() + " " + r.toString());
        return readIntBadReturnCode;
      }
      else {
        if(!Character.isDigit((char)c)) {
          if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readInt(): non digit char found: " + c);
          return readIntBadReturnCode;
        }
        else {
          r.append((char)c);
          pos++;
        }
      }
    } while(-1 != (c = readNext()));

    try {
      ret = Integer.parseInt(new String(r));
      return ret;
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readInt(): exception caught: " + e.getMessage());
      return readIntBadReturnCode;
    }
  }


  /**
   * Works like readInt but also allows '-' anywhere in the token, so that -1 entries parse; a
   * misplaced '-', as in "1-2", makes Long.parseLong throw and returns the sentinel.
   */
  private long readLong() {
    int pos = 0;
    final StringBuffer r = readStringBuffer;
    long ret = 0;

    if(0 < r.length()) { r.delete(0, r.length()); }

    int c = skipLeadingBlanks();
    if(-1 == c) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readLong(): this.skipLeadingBlanks() failed.");
      return readLongBadReturnCode;
    }

    do {
      // stop when first whitespace character reached:
      if(Character.isWhitespace((char)c)) break;

      if(pos >= r.capacity()) {
        // token still longer than reserved:
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readLong(): pos >= r.capacity(): " + pos + " " + r.capacity() + " " + r.toString());
        return readLongBadReturnCode;
      }
      else {
        if( (!Character.isDigit((char)c)) &&
            ('-' != (char)c) )  {
          if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readLong(): non digit char found: " + c);
          return readLongBadReturnCode;
        }
        else {
          r.append((char)c);
          pos++;
        }
      }
    } while(-1 != (c = readNext()));

    try {
      ret = Long.parseLong(new String(r));
      return ret;
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: readLong(): exception caught: " + e.getMessage());
      return readLongBadReturnCode;
    }
  }


  /**
   * Truncates the .six file and writes all 3600 entries of secondIndex between the start and end
   * tokens, one "i : offset ;" line each. This is exactly the layout getSecondIndex parses back.
   */
  private boolean writeSecondIndex() {
    RandomAccessFile f = null;
    try {
      f = new RandomAccessFile(sixFileName, "rw");
      f.setLength(0);
      if(0 < sixStrBuffer.length()) sixStrBuffer.delete(0, sixStrBuffer.length());
      sixStrBuffer.append(secondIndexStartToken);
      sixStrBuffer.append("\n");
      for(int i=0; i<3600; i++) {
        sixStrBuffer.append(i);
        sixStrBuffer.append(" : ");
        sixStrBuffer.append(secondIndex[i]);
        sixStrBuffer.append(" ;\n");
      }
      sixStrBuffer.append(secondIndexEndToken);
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeSecondIndex(): writing: \n" + sixStrBuffer.toString());
      f.write(sixStrBuffer.toString().getBytes());
      f.close();
      return true;
    }
    catch(Exception e) {
      try { if(null != f) f.close(); } catch(Exception ec) {}
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeSecondIndex(): exception caught: " + e.getMessage());
      return false;
    }
  }


  /**
   * Appends the non-empty slots among the first bufferCount to the hour's stat file. The output
   * stream is opened first, so a failure there leaves the index and old files untouched. Then the
   * existing index is loaded and old stat files are pruned, and the file length before writing
   * becomes the base for this flush's offsets. The .six file is rewritten only if every write and
   * close succeeds.
   */
  protected void writeToFile(final int bufferCount) {
    int i=0;
    boolean recordsFound = false;
    long bytesWritten = 0;
    File outputFile = null;
    FileOutputStream os = null;
    BufferedOutputStream bos = null;

    secondIndexOffset = 0;
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile() entered.");

    // is there anything to write?
    for(i=0; i<bufferCount; i++) {
      if(0 != buffer[i].occupiedSize) {
        recordsFound = true;
        break;
      }
    }
    if(false == recordsFound) {
      DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): nothing to flush.");
      return;
    }

    // else open file:
    try {
      outputFile = new File(statFileName);
      os = new FileOutputStream(statFileName, true);
      bos = new BufferedOutputStream(os, bufferCount * 256);
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): caught exception: " + e.getMessage());
      return;
    }

    // first get second index of file currently buffered:
    getSecondIndex();

    // file has been opened successfully: delete old files if necessary:
    deleteOldStatFiles();

    // clear second index buffer:
    for(i=0; i<3600; i++) secondIndexBuffer[i] = -1;


    try {
      // get current file size:
      secondIndexOffset = outputFile.length();
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): about to flush.");

      // write all records - with non-zero length - to the file:
      for(i=0; i<bufferCount; i++) {

        if(0 < buffer[i].occupiedSize) {

          bos.write(buffer[i].buffer, 0, buffer[i].occupiedSize);

          // update secondIndexBuffer - but only if it's not already defined:
          int index = (int) (buffer[i].timestamp - currentHour)/1000;
          // Only the first record of each second in slot order is indexed.
          if(-1 == secondIndexBuffer[index]) {
            // offset registration empty:
            secondIndexBuffer[index] = bytesWritten;
          }
          bytesWritten += buffer[i].occupiedSize;
        }
      }

      bos.flush();
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer: writeToFile(): flush done: " + bytesWritten + " bytes.");

      // close the streams:
      bos.close();
      bos = null;
      os.close();
      os = null;

      // The merge and the last-record write happen only after both streams have closed cleanly.
      mergeSecondIndex(secondIndexOffset);
      writeLastRecordTimestamp();
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): caught exception: " + e.getMessage());
      try {
        if(null != bos) bos.close();
        if(null != os) os.close();
      }
      catch(Exception e3) {
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): caught exception: " + e3.getMessage());
      }
      return;
    }

    // write second index:
    writeSecondIndex();
    
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: writeToFile(): flush thread ends here.");
  }


  /**
   * Zeroing occupiedSize makes writeToFile skip the slot; the byte arrays themselves are not
   * cleared.
   */
  protected void clear() {
    for(int i=0; i<bufferLen; i++) {
      buffer[i].occupiedSize = 0;
      buffer[i].timestamp = 0;
    }
  }


  /**
   * Returns the slot's own array, so callers write record bytes directly into the slot.
   */
  protected byte[] getBuffer(final int number) {
    return buffer[number].buffer;
  }


  /**
   * Builds names from the calendar fields of time:
   * root/component_java/component_javaDDMMYYYYHH.txt with two-digit day, month and hour, the
   * matching .six file, and, once only, the component's dsrlastrec.txt. Requires the dsr.root
   * system property; a trailing separator on it is not doubled.
   */
  protected void refreshHour(final long time) {
    date.setTime(time);
    calendar.setTime(date);
    final int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Calendar months are zero-based, hence the +1.
    final int month = calendar.get(Calendar.MONTH) + 1;
    final int year = calendar.get(Calendar.YEAR);
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);

    boolean sepThere = false;
    final String rootDir = System.getProperty("dsr.root");
    if(File.separatorChar == rootDir.charAt(rootDir.length()-1)) sepThere = true;
    if(0 < strBuffer.length()) strBuffer.delete(0, strBuffer.length());
    strBuffer.append(rootDir);
    strBuffer.append(sepThere ? "" : File.separator);
    strBuffer.append(component);
    strBuffer.append("_java");
    strBuffer.append(File.separatorChar);
    strBuffer.append(component);
    strBuffer.append("_java");
    strBuffer.append(9 < day ? "" : "0");
    strBuffer.append(day);
    strBuffer.append(9 < month ? "" : "0");
    strBuffer.append(month);
    strBuffer.append(year);
    strBuffer.append(9 < hour ? "" : "0");
    strBuffer.append(hour);
    strBuffer.append(".txt");
    statFileName = new String(strBuffer);

    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: refreshHour(): new statfile name is: " + statFileName);

    if(0 < strBuffer.length()) strBuffer.delete(0, strBuffer.length());
    strBuffer.append(this.statFileName.substring(0, statFileName.length() - ".txt".length()));
    strBuffer.append(".six");
    sixFileName = new String(strBuffer);

    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: refreshHour(): new sixfile name is: " + sixFileName);

    if(null == lastRecFileName) {
      if(0 < strBuffer.length()) strBuffer.delete(0, strBuffer.length());
      strBuffer.append(rootDir);
      strBuffer.append(sepThere ? "" : File.separator);
      strBuffer.append(component);
      strBuffer.append("_java");
      strBuffer.append(File.separatorChar);
      strBuffer.append(lastRecFileNameString);
      lastRecFileName = new String(strBuffer);
    }
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: refreshHour(): new lastRecFileName name is: " + lastRecFileName);

    // Subtracting the calendar's milliseconds, seconds and minutes gives the start of the hour;
    // for example, a time of 14:23:45.678 loses 678 + 45000 + 1380000 ms.
    currentHour = time - calendar.get(Calendar.MILLISECOND) - (calendar.get(Calendar.SECOND) * 1000) - (calendar.get(Calendar.MINUTE) * 60000);
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: refreshHour(): new currentHour is: " + currentHour);

    // clear the buffer:
    clear();

    // reset the second index:
    for(int i=0; i<3600; i++) secondIndexBuffer[i] = -1;
  }


  /**
   * True once time is at least 3600000 ms past currentHour; times before currentHour never count
   * as a change.
   */
  protected boolean hasCurrentHourChanged(final long time) {
    return ((time - currentHour) >= 3600000) ? true : false;
  }



  /**
   * When the component directory holds more stat files than DsrAdmin.getStatFileMaxCount allows,
   * the files are sorted with the filter as comparator and the first statFiles.length - 2 *
   * maxCount are deleted. For example, 10 files with maxCount 3 deletes the first 4 of the sorted
   * list, while 5 files gives a count of -1 and nothing is deleted.
   */
  private void deleteOldStatFiles() {
    String componentDir = null;
    File compDirFile = null;
    File[] statFiles = null;
    int maxCount = 0;
    DsrStatFileFilter f = null;

    if(null == component) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): no component name.");
      return;
    }

    componentDir = DsrAdmin.getComponentDirectory(component);
    if(null == componentDir) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): DsrAdmin.getComponentDirectory on: " + component + " failed.");
      return;
    }
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): component dir is: " + componentDir);

    maxCount = DsrAdmin.getStatFileMaxCount(component);
    if(-1 == maxCount) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): DsrAdmin.getStatFileMaxCount() failed.");
      return;
    }
    if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): max stat file count for component " + component + " is " + maxCount);

    f = new DsrStatFileFilter(component);
    try {
      compDirFile = new File(componentDir);
      statFiles = compDirFile.listFiles(f); //may throw

      if(statFiles.length <= maxCount) {
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): nothing to delete.");
        return;
      }

      Arrays.sort(statFiles, f); //may throw
      int deleteCount = statFiles.length - 2 * maxCount;
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): " + deleteCount + " files to delete.");
      for(int i=0; i<deleteCount; i++) {
        if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): deleting: " + statFiles[i].getName());
        statFiles[i].delete();
      }
    }
    catch(Exception e) {
      if(0 != ca.traceFlag)DsrAdmin.trace(component, "DsrBuffer2: deleteOldStatFiles(): caught exception: " + e.getMessage());
      return;
    }
  }
}
