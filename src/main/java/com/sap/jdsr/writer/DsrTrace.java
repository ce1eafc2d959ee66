package com.sap.jdsr.writer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Class for Tracing
 * 
 */
public class DsrTrace {
    
  public static final String moduleNameToken = "Module-Name";
  public static final String moduleTypeToken = "Module-Type";
  public static final String pidToken = "PID";
  public static final String tidToken = "TID";
  public static final String javaTidToken = "Java-Tid";
  public static final String messageToken = "Message";
  public static final String levelToken = "Level";
  public static final String typeToken = "Type";
  public static final String lineToken = "Line#";
  public static final String durationToken = "Duration";
  public static final String extAccessToken = "Ext-Access";
  public static final String guidToken = "GUID";
    
  private final static String zeroString = "0000000000";
  private final static String nineString = "9999999999";
  private final static String nineSixString = "999999";
  
  private static StringBuffer traceRecord = new StringBuffer(512);
  private static StringBuffer traceFileName = new StringBuffer(512);
  private static RandomAccessFile traceFile = null; 
  private static int currentHour = 0;
  private static String currentComponent = null;
  
  
  private static Hashtable tracepaths = new Hashtable(10);
  
  
  /**
   * Prepares and returns a file for writing trace
   * If the file is not found it is created.
   * @param  calendar - the local calendar reference for the timezone
   * @param  component - the component name
   * @param  path - the component directory
   * @return  file handle
   */ 
  private static RandomAccessFile getTraceFile(Calendar calendar, String component, String path) {
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int curHour = 0;
    
    // Get current day and hour from calendar
    day = calendar.get(Calendar.DAY_OF_MONTH);
    hour = calendar.get(Calendar.HOUR_OF_DAY);
    curHour = day * 24 + hour;
    
    // Check if the system hour or the component has changed
    if ((currentHour == curHour) && (null != traceFile) && component.equals(currentComponent)) {
      return traceFile;
    }
    currentHour = curHour;
    currentComponent = component;
    
    // Close old file
    if (null != traceFile) {
      try {
        traceFile.close();
      } catch (Exception e) {
        // do nothing
      }
      traceFile = null;
    }
    
    // Get date from calendar
    year = calendar.get(Calendar.YEAR);
    
    // JAN = 0
    month = calendar.get(Calendar.MONTH) + 1;
    
    // Create full path
    if (0 != traceFileName.length()) {
      traceFileName.delete(0, traceFileName.length());
    }
    traceFileName.append(path);
    if (File.separatorChar != path.charAt(path.length() - 1)) {
      traceFileName.append(File.separator);
    }
    traceFileName.append(component);
    traceFileName.append("_java");
    traceFileName.append("_");
    traceFileName.append((9 < day) ? Integer.toString(day) : "0" + Integer.toString(day));
    traceFileName.append((9 < month) ? Integer.toString(month) : "0" + Integer.toString(month));
    traceFileName.append(year);
    traceFileName.append((9 < hour) ? Integer.toString(hour) : "0" + Integer.toString(hour));
    traceFileName.append("T");
    traceFileName.append(".trc");

    try {
      // Open file
      traceFile = new RandomAccessFile(traceFileName.toString(), "rw");
      traceFile.seek(traceFile.length());
    } catch (Exception e) {
      // do nothing
    }
    return traceFile;
  }
  
  private static void getTimeString(Calendar calendar) {
    int year = 0;
    int month = 0;
    int day = 0;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int millis = 0;
    
    // Get date and time from calendar
    year = calendar.get(Calendar.YEAR);
    // JAN = 0
    month = calendar.get(Calendar.MONTH) + 1;
    day = calendar.get(Calendar.DAY_OF_MONTH);
    hour = calendar.get(Calendar.HOUR_OF_DAY);
    minute = calendar.get(Calendar.MINUTE);
    second = calendar.get(Calendar.SECOND);
    millis = calendar.get(Calendar.MILLISECOND);

    traceRecord.append(year);
    traceRecord.append((9 < month) ? Integer.toString(month) : "0" + Integer.toString(month));
    traceRecord.append((9 < day) ? Integer.toString(day) : "0" + Integer.toString(day));
    traceRecord.append(" ");
    traceRecord.append((9 < hour) ? Integer.toString(hour) : "0" + Integer.toString(hour));
    traceRecord.append(":");
    traceRecord.append((9 < minute) ? Integer.toString(minute) : "0" + Integer.toString(minute));
    traceRecord.append(":");
    traceRecord.append((9 < second) ? Integer.toString(second) : "0" + Integer.toString(second));
    traceRecord.append(":");
    traceRecord.append((9 < millis) ? ((99 < millis) ? Integer.toString(millis) : "0" + Integer.toString(millis)) : "00" + Integer.toString(millis)); 
  }
  
  private static Calendar getTimestamp() {
      return Calendar.getInstance(DsrAdmin.timezone); 
  }
  
  /**
   * DSR trace with given trace level.
   * @param  traceInfo - the interface with the input and output strings
   * @param  traceLevelOfCallingMethod - the function trace level
   * @return void
   */
  public static synchronized void trace(DsrITrace traceInfo, int traceLevelOfCallingMethod) {    
    String modulename = traceInfo.getModuleName();
    String moduletype = traceInfo.getModuleType();
    boolean customTidFound = false;
    String javatid = null;
    int linenumber = 0;
    
    try {
      // Find out if the object implements the DsrITraceEx Interface, itself or through a superclass
      if (traceInfo instanceof DsrITraceEx) {
        // Get additional information from extended interface
        javatid = ((DsrITraceEx) traceInfo).getThreadId();
        
        if (null != javatid) {
          customTidFound = true;
        }
        
        linenumber = ((DsrITraceEx) traceInfo).getLineNumber();
        if (0 > linenumber) linenumber = 0;
      }      
    } catch (Exception e) {
      // do nothing
    }
    // If not extended information are given use Thread name as Thread-ID
    if (! customTidFound) 
      javatid = Thread.currentThread().getName();
    
    String message = traceInfo.getMessage();
    String level = Integer.toString(traceLevelOfCallingMethod + 1000000000);
    String duration = Integer.toString(traceInfo.getDuration());
    String extaccess = traceInfo.getExternalAccess();
    String guid = traceInfo.GetTransId();
    String comp = DsrAdmin.convertToValidComponentName(traceInfo.getComponentName());
   
    // Check if the component name is not NULL
    if (null == comp)
      return;
    
    // GUID is mandatory and must be provided. It has the length of 32.
    if (null == guid || DsrPassport.guidLen != guid.length())
      return;
    
    // Get the tracepath of the component 
    String dir = (String) tracepaths.get(comp);
    
    // Check if the component directory is not yet known
    if (null == dir) {
      if (null == dir) {
        // Get component directory
        dir = DsrAdmin.getComponentDirectory(comp);
        
        if (null == dir) return;
      }
      // Make sure the component directory exists
      if (! DsrAdmin.createDirectory(dir)) return;
      tracepaths.put(comp, dir);
    }
    
    // Get system time
    Calendar cal = getTimestamp();
    
    // Check if calendar reference is valid
    if (null == cal) return;
    
    // Get file handle
    RandomAccessFile f = getTraceFile(cal, comp, dir);
    
    // Check file handle is valid or  return
    if (null == f) return;

    try {
      // Delete old record string
      if (0 != traceRecord.length()) {
        traceRecord.delete(0, traceRecord.length());
      }
    
      // Add time string to trace record
      getTimeString(cal);

      // Add module name with length in the trace record
      traceRecord.append(" ");
      traceRecord.append(moduleNameToken);
      traceRecord.append("(");
      traceRecord.append((null == modulename) ? "0" : Integer.toString(modulename.length()));
      traceRecord.append("): ");
      traceRecord.append((null == modulename) ? "" : modulename);

      // Add module type with length in the trace record
      traceRecord.append(" ");
      traceRecord.append(moduleTypeToken);
      traceRecord.append("(");
      traceRecord.append((null == moduletype) ? "0" : Integer.toString(moduletype.length()));
      traceRecord.append("): ");
      traceRecord.append((null == moduletype) ? "" : moduletype);

      // Add process ID and Thread ID 
      traceRecord.append(" ");
      traceRecord.append(pidToken);
      traceRecord.append(": ");
      traceRecord.append(zeroString);
      traceRecord.append(" ");
      traceRecord.append(tidToken);
      traceRecord.append(": ");
      traceRecord.append(zeroString);
      
      // Add Java Thread ID with length in trace record
      traceRecord.append(" ");
      traceRecord.append(javaTidToken);
      traceRecord.append("(");
      traceRecord.append((null == javatid) ? "0" : Integer.toString(javatid.length()));
      traceRecord.append("): ");
      traceRecord.append((null == javatid) ? "" : javatid);
      
      // Add message with length in the trace record
      traceRecord.append(" ");
      traceRecord.append(messageToken);
      traceRecord.append("(");
      traceRecord.append((null == message) ? "0" : Integer.toString(message.length()));
      traceRecord.append("): ");
      traceRecord.append((null == message) ? "" : message);
      
      // Add trace level to trace string
      traceRecord.append(" ");
      traceRecord.append(levelToken);
      traceRecord.append(": ");
      traceRecord.append("0" + level.substring(1));
      
      // Add message type, which is always 0 
      traceRecord.append(" ");
      traceRecord.append(typeToken);
      traceRecord.append(": ");
      traceRecord.append(zeroString);
      
      // Add line number of the trace call in the trace record
      traceRecord.append(" ");
      traceRecord.append(lineToken);
      if (0 == linenumber) {
        // The line number could not be determined
        traceRecord.append(": ");
        traceRecord.append("000000");
        traceRecord.append(" ");
      } else { 
        // Add the line number
        traceRecord.append(": ");
        String linenumberString = Integer.toString(linenumber);
        int l = linenumberString.length();
        if (6 < l) {
          // Fix the line number to 999999
          traceRecord.append(nineSixString);
        } else if (6 == l){
          // Add line number as is
          traceRecord.append(linenumberString);
        } else {
          // Pad the line number with leading 0 to six digits
          traceRecord.append(zeroString.substring(l + 4));
          traceRecord.append(linenumberString);
        }
        // Add blank at the end
        traceRecord.append(" ");
      }

      // Add duration in the trace record
      traceRecord.append(durationToken);
      traceRecord.append(": ");
      int l = duration.length();
      if (10 < l) {
        // Fix the duration to 9999999999
        traceRecord.append(nineString);
      } else if (10 == l){
        // Add duration as is
        traceRecord.append(duration);
      } else {
        // Pad the duration with leading 0 to ten digits
        traceRecord.append(zeroString.substring(l));
        traceRecord.append(duration);
      }
      
      // Add extaccess with length in the trace record
      traceRecord.append(" ");
      traceRecord.append(extAccessToken);
      traceRecord.append("(");
      traceRecord.append((null == extaccess) ? "0" : Integer.toString(extaccess.length()));
      traceRecord.append("): ");
      traceRecord.append((null == extaccess) ? "" : extaccess);
      
      // Add guid with length in the trace record
      traceRecord.append(" ");
      traceRecord.append(guidToken);
      traceRecord.append("(");
      traceRecord.append((null == guid) ? "0" : Integer.toString(guid.length()));
      traceRecord.append("): ");
      traceRecord.append((null == guid) ? "" : guid);
      
      // Add newline in the trace record
      traceRecord.append("\n");
      
      // Write trace record in the tracefile
      f.write(traceRecord.toString().getBytes());
    } catch (Exception e) {
      // do nothing
    }
  }
}
