/*
 * Collects trace lines for the statistics component in one static buffer and appends them to a
 * file in batches. trace drops calls while traceFlag is 0, then hands the message and the current
 * component to the synchronized traceIntern. traceIntern formats one line and flushes after every
 * traceMessageMaxCountInBuffer lines. Lines stay in memory until that count is reached, and they
 * are discarded rather than written while no trace file name is set.
 */
package com.sap.jdsr.statistics;

import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is used for tracing the statistics internal actions.
 */
public class DSRTrace {
  /**
   * Any non-zero value enables tracing.
   */
  public static int traceFlag = 0; //trace disabled

  /**
   * While null, each flush empties the buffer without writing anything.
   */
  private static String traceFileName = null;

  /**
   * Counts lines buffered since the last flush; it is reset to 0 after each flush.
   */
  private static int traceMessageCount = 0;
  private static StringBuffer traceMessageBuffer = new StringBuffer(10000);
  /**
   * The limit is compared with >= after the increment, so a value of 1 or less flushes on every
   * message.
   */
  private static int traceMessageMaxCountInBuffer = 10;
  /**
   * The calendar and date are shared and reused on every call; they are touched only inside the
   * synchronized traceIntern, which keeps concurrent callers from mixing their timestamps.
   */
  private static Calendar traceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  private static Date traceDate = new Date();

  /**
   * This is used for setting the name of the trace file.
   *
   * @param traceFile the name of the trace file
   */
  public static void setTraceFile(String traceFile) {
    traceFileName = traceFile;
  }

  /**
   * This is used for setting the number of trace messages to be buffered
   * before writing them to the trace file.
   *
   * @param count the number of trace messages to be buffered
   */
  public static void setTraceMsgs(int count) {
    traceMessageMaxCountInBuffer = count;
  }

  /**
   * This is used for tracing the internal actions of the statistics component.
   * If tracelevel is disabled the request returns immediately,
   * otherwise we trace the message, the statistics component and add a
   * timestamp.
   *
   * @param s the message to be traced
   */
  public static void trace(String s) {
    // The flag is checked first so that disabled tracing does not even look up the component name.
    if (0 == traceFlag) {
      return;
    }
    if (null == s) {
      return;
    }
  
    traceIntern(DSRAdmin.getComponent(), s);
  } //end of public void trace(String)
  
  /** 
   * This does the actual tracing.
   * If the buffer is full, it flushes it by writing the content to
   * the trace file.
   */
  private static synchronized void traceIntern(String componentname, 
    String s) 
  {
    // Times are read in GMT and appended without zero padding, so 09:05:03.007 appears as 9:5:3:7.
    traceDate.setTime(System.currentTimeMillis());
    traceCalendar.setTime(traceDate);
    
    //<threadname> : <statisticscomponent> : hh:mm:ss:SSS:message 
    traceMessageBuffer.append(Thread.currentThread().getName());
    traceMessageBuffer.append(" : ");
    if (null == componentname) {
      traceMessageBuffer.append("---");
    }
    else {
      traceMessageBuffer.append(componentname);
    }
    traceMessageBuffer.append(" : ");
    traceMessageBuffer.append(traceCalendar.get(Calendar.HOUR_OF_DAY));
    traceMessageBuffer.append(":");
    traceMessageBuffer.append(traceCalendar.get(Calendar.MINUTE));
    traceMessageBuffer.append(":");
    traceMessageBuffer.append(traceCalendar.get(Calendar.SECOND));
    traceMessageBuffer.append(":");
    traceMessageBuffer.append(traceCalendar.get(Calendar.MILLISECOND));
    traceMessageBuffer.append(":");
    traceMessageBuffer.append(s);
    traceMessageBuffer.append("\n");
    traceMessageCount++;
    // The line just appended counts toward the limit, so with the default of 10 the tenth message
    // triggers the write.
    if (traceMessageCount >= traceMessageMaxCountInBuffer) {
      flushTraceBuffer();
      traceMessageCount = 0;
    }
  } //end of private static void traceIntern(String, String)

  /**
   * Flushes the trace buffer. All messages will be appended to 
   * the trace file and the trace buffer will be emptied.
   */
  private static void flushTraceBuffer() {
    // Runs only from traceIntern, so the class lock is already held while the buffer is written
    // and cleared.
    if (null != traceFileName) {
      try {
        // Mode "rw" creates the file if it is missing; seeking to its length makes every flush
        // append rather than overwrite.
        RandomAccessFile traceFile = new RandomAccessFile(traceFileName, "rw");
        try {
          traceFile.seek(traceFile.length());
          traceFile.write(traceMessageBuffer.toString().getBytes()); //use default encoding
        } finally {
          traceFile.close();
        }
      }
      catch (Exception e) {
        //ignore this exception
      }
    }
    if (0 < traceMessageBuffer.length()) {
      traceMessageBuffer.delete(0, traceMessageBuffer.length());
    }
  } //end of private static void flushTraceBuffer()

}
