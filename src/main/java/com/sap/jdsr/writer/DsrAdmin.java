package com.sap.jdsr.writer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;


/**
 * This class is representing the monitoring, debugging and tracing administration.
 */
public class DsrAdmin {
  
  /**
   * Reference to a TimeZone object.
   */
  public static TimeZone timezone       = TimeZone.getTimeZone("GMT");
  
  /**
   * Main record Id for a blob file.
   */
  public static final int recordIdMain = 123454321;
  
  /**
   * Certification record Id for a blob file.
   */
  public static final int recordIdCert = 234565432;
  
  /**
   * RFC record Id for a blob file.
   */
  public static final int recordIdCall1 = 345676543;
  
  /**
   * RFC record Id for a blob file.
   */
  public static final int recordIdCall2 = 456787654;
  
  /**
   * Type definition constant. Used in blob fields.
   */
  public static final byte fieldTypeInt32 = 0;
  
  /**
   * Type definition constant. Used in blob fields.
   */
  public static final byte fieldTypeInt64 = 1;
  
  /**
   * Type definition constant. Used in blob fields.
   */
  public static final byte fieldTypeString = 2;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdAction = 0;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdActionType = 1;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdAddInfo = 2;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdCpuTime = 3;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdGenTime = 4;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdLoadTime = 5;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdLuwInfo = 6;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdMaxMem = 7;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdNetTime = 8;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdQueueTime = 9;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdRespTime = 10;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdService = 11;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdStartTime = 12;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdTransId = 13;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdUserId = 14;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdWaitTime = 15;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdCallTime = 16;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdComponentName = 17;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdComponentType = 18;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdDestination = 19;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdNumberOfCalls = 20;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdReceivedBytes = 21;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdReceiveTime = 22;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdSentBytes = 23;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdFunctionName = 24;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdModuleName = 25;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdTraceFlag = 26;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdPrecComponentName = 27;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdStartTimeMilliSec = 28;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdProcessId = 29;
  
  /**
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */
  public static final byte fieldIdThreadId = 30;
  
  /** 
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdDbTime   = 31;
  
  /** 
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdModuleType   = 32;
  
  /** 
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdClient   = 33;
  
  /** 
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdConnectionCounter   = 34;
  
  /** 
   * Field id constant. Used in blob fields.
   * 
   * @see #recordIdMain
   */ 
  public static final byte fieldIdConnectionId   = 35;
   

  public static final byte fieldIdApplicationDataItem = (byte)126;
  public static final byte fieldIdSystemDataItem = (byte)127;
  public static final 	byte fieldIdXIMessageId=	40;
  public static final 	byte fieldIdXIMessageDirection=	41;
  public static final 	byte fieldIdXIFromPartyName=	42;
  public static final 	byte fieldIdXIFromServiceName=	43;
  public static final 	byte fieldIdXIToPartyName=	44;
  public static final 	byte fieldIdXIToServiceName=	45;
  public static final 	byte fieldIdXIToActionName=	46;
  public static final 	byte fieldIdXIToActionType=	47;
  public static final 	byte fieldIdXIDeliverySemantics=	48;
  public static final 	byte fieldIdXIRetryCounter=	49;
  public static final 	byte fieldIdXIMessageSize=	50;
  public static final 	byte fieldIdXISentReceiveTimestamp=	51;
  public static final 	byte fieldIdXITransDeliveryTimestamp=	52;
  public static final 	byte fieldIdXIMeasuringPoint=	53;
  public static final 	byte fieldIdXIMeasuringSequence=	54;
  public static final 	byte fieldIdXIMeasuringLevel=	55;
  public static final byte fieldIdXIMeasuringTimePeriod = 56;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfFieldIdField = 1;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfFieldTypeField = 1;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfStringLenField = 2;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfInt32 = 4;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfInt64 = 8;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfRecordIdField = 4;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfRecordLenField = 2;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfEndTimeField = 8;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int lenOfEndTimeMilliSecField = 2;

  /**
   * Length constant.
   */
  public static final int componentNameLen = 32;
  
  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int transIdLen = 32;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int actionLen = 128;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int userIdLen = 32;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int componentTypeLen = 10;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int componentVersionLen = 32;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int addInfoLen = 256;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int destinationLen = 128;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int moduleNameLen = 32;

  /**
   * Field length constant. Used internally to read blob files.
   */
  public static final int functionNameLen = 128;
  
  /**
   * Used internally to read blob files.
   * @see #recordIdMain
   * @see #setComponentStaticData(String,String,DsrIComponentStaticData)
   */
  public static final int componentStaticDataMaxCount = 10;
  
  /**
   * Used internally to read blob files.
   * @see #recordIdMain
   * @see #setComponentStaticData(String,String,DsrIComponentStaticData)
   */
  public static final int componentStaticDataLinkedSystemMaxLen = 32;
  
  /**
   * Used internally to read blob files.
   * @see #recordIdMain
   * @see #setComponentStaticData(String,String,DsrIComponentStaticData)
   */
  public static final int componentStaticDataTracePathMaxLen = 512;
  
  /**
   * Used internally to read blob files.
   * @see #recordIdMain
   * @see #setComponentStaticData(String,String,DsrIComponentStaticData)
   */
  public static final int componentStaticDataTraceFileMaxLen = 512;
  
  /**
   * Used internally to read blob files.
   * @see #recordIdMain
   * @see #setComponentStaticData(String,String,DsrIComponentStaticData)
   */
  public static final int componentStaticDataTracePatternsMaxLen = 512;
  
  /**
   * Constant for DSR port handling.
   * @see #portfileBuffer
   */
  public static final int portFileSize  = 8192;
  
  /**
   * Fallback for the max number of statistic files.
   */
  public static final int maxStatFileCountFallback  = 48;
  
  
  /**
   * System property for the dsr web app to get the root directory.
   */
  public static final String dsrPathSystemProperty = "dsr.root";
  
  /**
   * System property prefix for the max number of statistic files of a component.
   */
  public static final String dsrMaxStatFileCountSystemProperty = "dsr.statfilelimit";
  
  public static final String dsrPropertyHeader = "dsr.";

  public static final String dsrVisibleOnSetStaticPropertyString = ".visibleonsetstatic";


  /**
   * Name of the file that marks the ports of the DSR producers, one bit per port.
   */
  public static final String dsrPortFileName = "dsrports.txt";
  
  /**
   * File name extension for the statistic files.
   */
  public static final String dsrStatFileExtention = ".txt";
  
  /**
   * File directory name extension for components.
   */
  public static final String dsrJavaFileIndicator = "_java";
  
  /**
   * File name extension for the second index file.
   */
  public static final String dsrSecondIndexFileExtention = ".six";
  
  /**
   * File name extension for the trace files.
   */
  public static final String dsrTraceFileExtention = ".trc";
  
  
  /**
   * Current version of DSR blob file format.
   */
  public static final String dsrVersion = "2.1";
  
  
  /**
   * Time of the last change of the component list.
   */
  private static long lastChangeTime = 0;
  
  
  /**
   * Store all DsrComponentAdmin objects. 
   * A DsrComponentAdmin object represents one DSR producing component.
   */
  private static Hashtable componentList = new Hashtable(componentStaticDataMaxCount);

  
  /**
   * Name of fallback component.
   */
  public static String fallbackComponentName 	= "fallback";

  
  /**
   * Random seed.
   */
  public static Random randomSeed   = new Random();
  
  
  public static int traceFlag = 0; // 0 = no trace
  
  
  /** 
   * Name of the trace file.
   */
  private static String traceFileName = null;
  
  
  /**
   * Counter for the trace message in the trace buffer. 
   */
  private static int traceMessageCount = 0;
       

  /**
   * Buffer of the trace messages.
   */
  private static StringBuffer traceMessageBuffer = new StringBuffer(10000);
  
  
  /**
   * Max count of trace messages in the trace buffer. 
   * If the max count is reached, the buffer will be flushed (written into the trace file).
   */
  private static int traceMessageMaxCountInBuffer = 10;


  /**
   * Calendar object for the trace timestamps.
   */
  private static Calendar traceCalendar = Calendar.getInstance(timezone);
  
  
  /**
   * Date object for the trace timestamps. 
   */
  private static Date traceDate = new Date();

  
  /**
   * Buffer for the component names returned by getActive().
   */
  private static StringBuffer getActiveBuffer = new StringBuffer(512);
  
  
  static {
  	randomSeed.nextInt();
  }
  
  
  /**
   * Buffer for the content of the port file.
   */
  private static byte[] portfileBuffer = new byte[portFileSize];
  
  /**
   * Converts an integer into a one byte representation.
   * Be aware that there is less than 256 must be ensured by the caller. 
   * Otherwise the higher part is cut off silently.
   *
   * @param i
   * @param b
   * @param offset
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#oneByte2Int(byte[], int)
   */
  public static void int2OneByte(int i, byte[] b, int offset) {
    b[offset]   = (byte)(i      & 0xff);
  }


  /**
   * Converts an integer into a two byte representation.
   * Be aware that there is less than 65536 must be ensured by the caller. 
   * Otherwise the higher part is cut off silently.
   *
   * @param i
   * @param b
   * @param offset
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#twoByte2Int(byte[], int)
   */
  public static void int2TwoByte(int i, byte[] b, int offset) {
    b[offset]   = (byte)(0xff & (i >> 8));
    b[offset+1] = (byte)(i    & 0xff);
  }


  /**
   * Converts an integer into a four byte representation.
   *
   * @param i
   * @param b
   * @param offset
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#fourByte2Int(byte[], int)
   */
  public static void int2FourByte(int i, byte[] b, int offset) {
    b[offset]   = (byte)(0xff & (i >> 24));
    b[offset+1] = (byte)(0xff & (i >> 16));
    b[offset+2] = (byte)(0xff & (i >> 8));
    b[offset+3] = (byte)(0xff & (i));
  }


  /**
   * Converts an long into a eight byte representation.
   *
   * @param d
   * @param b
   * @param offset
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#eightByte2Long(byte[], int)
   */
  public static void long2EightByte(long d, byte[] b, int offset) {
    b[offset]   = (byte)(0xffL & (d >> 56));
    b[offset+1] = (byte)(0xffL & (d >> 48));
    b[offset+2] = (byte)(0xffL & (d >> 40));
    b[offset+3] = (byte)(0xffL & (d >> 32));
    b[offset+4] = (byte)(0xffL & (d >> 24));
    b[offset+5] = (byte)(0xffL & (d >> 16));
    b[offset+6] = (byte)(0xffL & (d >> 8));
    b[offset+7] = (byte)(d    & 0xffL);
  }
  

  /**
   * Converts a one byte representation into an integer.
   *
   * @param b
   * @param offset
   * 
   * @return int
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#int2OneByte(int, byte[], int)
   */
  public static int oneByte2Int(byte[] b, int offset) {
    int i;

    i = b[offset];
    if (0 > i) {
      i += 256;
    }
    return(i);
  }


  /**
   * Converts a two byte representation into an integer.
   *
   * @param b
   * @param offset
   * 
   * @return int
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#int2TwoByte(int, byte[], int)
   */
  public static int twoByte2Int(byte[] b, int offset) {
    int i1;
    int i2;

    i1 = b[offset];
    i2 = b[offset + 1];
    if (0 > i1) {
      i1 += 256;
    }
    if (0 > i2) {
      i2 += 256;
    }
    return(i1 * 256 + i2);
  }


  /**
   * Converts a four byte representation into an integer.
   *
   * @param b
   * @param offset
   * 
   * @return int
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#int2FourByte(int, byte[], int)
   */
  public static int fourByte2Int(byte[] b, int offset) {
    int i;

    i = b[offset];
    if (0 > i) {
      i += 256;
    }
    for (int i1 = 1; 4 > i1; i1++) {
      int i2 = b[offset + i1];
      if (0 > i2) {
        i2 += 256;
      }
      i = i * 256 + i2;
    }
    return(i);
  }


  /**
   * Converts a eight byte representation into a long.
   *
   * @param b
   * @param offset
   * 
   * @return long
   * 
   * @see com.sap.jdsr.writer.DsrAdmin#long2EightByte(long, byte[], int)
   */
  public static long eightByte2Long(byte[] b, int offset) {
    long l;

    l = b[offset];
    if (0 > l) {
      l += 256L;
    }
    for (int i = 1; 8 > i; i++) {
      int i2 = b[offset + i];
      if (0 > i2) {
        i2 += 256;
      }
      l = l * 256L + i2;
    }
    return(l);
  }
  
  
  /**
   * Cached full name of the port file.
   */
  private static String fullPortFileName = null;
  
  /**
   * Returns the full name of the port file in the DSR root directory.
   *
   * @return the file name, or null if the root directory is not available.
   */
  public static String getPortfileName() {
    String sysDir = null;
    StringBuffer sb;
      
    
    if (null != fullPortFileName) {
    	return fullPortFileName;
    }
    try {
    	sysDir = System.getProperty(dsrPathSystemProperty);
    }catch (Exception e) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getPortfileName(): System.getProperty("+dsrPathSystemProperty+") failed.");      
      }
      return null;
    }
    if (null == sysDir || 0 == sysDir.length()) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getPortfileName(): System.getProperty("+dsrPathSystemProperty+") failed.");      
      }
      return null;
    }
    sb = new StringBuffer(512);
    sb.append(sysDir);
            
    if (File.separatorChar != sysDir.charAt(sysDir.length()-1)) {
      sb.append(File.separatorChar);
    }
    sb.append(dsrPortFileName);
    
    fullPortFileName = sb.toString();
    return fullPortFileName;
  } // getPortfileName
  

  /**
   * Sets the bit of the given port in the port file.
   * 
   * @param port
   */
  public static synchronized void writePortfile(int port) {
    RandomAccessFile file = null;
    String fileName = getPortfileName();
    int byteNumber = port/8;
    int bitNumber  = port%8;
    int mask       = 128;
    int read;
    int i;
    byte[] buffer = portfileBuffer;
    
    if (null == fileName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: writePortfile(): DsrAdmin.getPortfileName() failed.");
      }
      return;
    }
    
    if (0 != traceFlag) {
      trace(null,"DsrAdmin: writePortfile(): port: "+port);      
    }
    
    if (portFileSize < byteNumber) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: writePortfile(): DsrAdmin.portFileSize < byteNumber: "+portFileSize+" "+byteNumber);      
      }
      return;
    }
    
    try {
      file = new RandomAccessFile(fileName, "rw");
    }catch (Exception e) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: writePortfile(): caught exception: "+e.getMessage());
      }
      return;
    } 
    
    try {
      read = file.read(buffer);
    }catch (Exception e) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: writePortfile(): caught exception: "+e.getMessage());
      }
      try {
        file.close();
      }catch (Exception e1) {
        if (0 != traceFlag) {
          trace(null,"DsrAdmin: writePortfile(): caught exception: "+e1.getMessage());
        }
      }
      return;
    }
    
    if (-1 == read) {
      read = 0;
    }
    for (i = read; i < portFileSize; i++) {
      portfileBuffer[i] = 0;
    }
        
    for (i = 0; i < bitNumber; i++) {
      mask /= 2;
    }
    buffer[byteNumber] |= mask;
    
    
    try { // write the buffer into the file
      file.seek(0);
      file.write(buffer);
      
      file.close();
    }catch (Exception e) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: writePortfile(): caught exception: "+e.getMessage());
      }
      try {
        file.close();
      }catch (Exception e1) {
        if (0 != traceFlag) {
          trace(null,"DsrAdmin: writePortfile(): caught exception: "+e1.getMessage());
        }
      }
      return;
    }    
  } // writePortfile


  //-------------------------------------------------------------------------- 
  // Monitoring and debugging administration
  //-------------------------------------------------------------------------- 

  /**
   * Setzt die statischen Daten einer Komponente.
   * 
   * @param componentName Originalname der Komponente
   * @param convertedName Konvertierter Name der Komponente
   * @param statData Statische Daten der Komponente
   * @return true der Eintrag wurde gesetzt, andernfalls false
   */
  protected static boolean setComponentStaticData(String componentName, String convertedName, DsrIComponentStaticData statData) {
	  DsrComponentAdmin componentAdmin = null;
	  
	  if (null == statData) {
	    if (0 != traceFlag) {
        trace(null,"DsrAdmin: setComponentStaticData(): stat data is null");
      }    
	    return false;
	  }
	  
	  componentAdmin = DsrAdmin.getCreateComponentAdmin(componentName, convertedName);
	  if (null == componentAdmin) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: setComponentStaticData(): DsrAdmin.getCreateComponentAdmin("+convertedName+") failed.");      
      }
      return false;
    }
    
    return componentAdmin.setComponentStaticData(statData);
  } // setComponentStaticData()

  
  /**
   * Listener for the collector, started with the first component.
   */
  private static DsrListener listener = null;

  /**
   * Starts the listener and the port updater and sets the listener's bit in the port file.
   * Both are daemon threads: the writer stack has no release call.
   */
  private static void startListener() {
    listener = new DsrListener();
    listener.setName("SAP_DSR_watcher");
    listener.setDaemon(true);
    listener.start();
    writePortfile(listener.getPort());
    DsrPortUpdater updater = new DsrPortUpdater(listener.getPort());
    updater.setName("SAP_DSR_updater");
    updater.setDaemon(true);
    updater.start();
  }


  /**
   * Liefert das Verwaltungsobjekt einer Komponente.
   * Ist noch keines vorhanden, wird es angelegt.
   *
   * @param compName Original component name.
   * @param convName Converted component name, used as key.
   */
  protected synchronized static DsrComponentAdmin getCreateComponentAdmin(String compName, String convName) {
    DsrComponentAdmin componentAdmin = null;
    
    if (null == compName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getCreateComponentAdmin(): component is null.");      
      }
      return null;
    }
    if (null == convName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getCreateComponentAdmin(): DsrAdmin.convertToValidComponentName("+compName+") failed.");      
      }
      return null;
    }
        
  	componentAdmin = (DsrComponentAdmin)componentList.get(convName);
		if (null == componentAdmin) {
			if (null == listener) {
				startListener();
			}
			componentAdmin = new DsrComponentAdmin(compName, convName);
			componentList.put(convName, componentAdmin);
      setLastChangeTime(); // change of the component list
		}
		return componentAdmin;
	}


  /**
   * Hole die Ansicht für einen bestimmtes Softwaresystem
   * @param compName
   * @return Ansicht am Softwaresystem , null falls nicht vorhanden
   */
  public synchronized static DsrComponentAdmin getComponentAdmin(String compName) {
    String validCompName;
    
    if (null == compName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentAdmin(): component is null.");      
      }
      return null;
    }
    validCompName = convertToValidComponentName(compName);
    
    if (null == validCompName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentAdmin(): DsrAdmin.convertToValidComponentName("+compName+") failed.");      
      }
      return null;
    }
    return (DsrComponentAdmin)componentList.get(validCompName);
  } // getComponentAdmin


  /**
   * Returns all DSR component objects, one object for each producing component.
   *
   * @return Enumeration
   */
  public synchronized static Enumeration getAllComponentAdmin() {
    return componentList.elements();
  }


  /**
   * Returns the names of all visible components, separated by blanks.
   * 
   * @return the names, or null if no component is visible.
   */
  public static synchronized String getActive() {
    Enumeration names = null;
    DsrComponentAdmin component = null;
    int count = 0;
    
    if (0 != getActiveBuffer.length()) {
      getActiveBuffer.delete(0,getActiveBuffer.length());
    }
    
    names = componentList.elements();
    
    while (names.hasMoreElements()) {
      component = (DsrComponentAdmin)names.nextElement();
      if (component.isVisible()) {
        getActiveBuffer.append(component.getComponentName());
        getActiveBuffer.append(" ");
        count++;
      }
    }
    
    if (0 < count) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getActive(): returning: "+getActiveBuffer);
      }
      return getActiveBuffer.toString();
    }
    return null;
  } // getActive


  /**
   * Returns the time of the last change of the component list.
   */
  public static synchronized long getLastChangeTime() {
    if (0 != traceFlag) {
      trace(null,"DsrAdmin: getLastChangeTime(): returning: "+lastChangeTime);      
    }    
    return lastChangeTime;
  }


  /**
   * gets the directory name in DSR for the given component.
   * 
   * @param componentname Component name to get the directory name for.
   * 
   * @return String
   *
   */
  public static String getComponentDirectory(String componentname) {
    String sysDir;
    String validCompName;
    StringBuffer sb;
    
    if (null == componentname) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentDirectory(): component is null.");      
      }
      return null;
    }
      
    validCompName = convertToValidComponentName(componentname);
    if (null == validCompName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentDirectory(): DsrAdmin.convertToValidComponentName("+componentname+") failed.");      
      }
      return null;
    }
    
    try {
      sysDir = System.getProperty(dsrPathSystemProperty);
    
      sb = new StringBuffer(512);
      sb.append(sysDir);
            
      if (File.separatorChar != sysDir.charAt(sysDir.length()-1)) {
        sb.append(File.separatorChar);
      }
            
      sb.append(validCompName);
      sb.append(dsrJavaFileIndicator);
    
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentDirectory(): returning: "+sb);      
      }
     
      return sb.toString();
    }catch (Exception e) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: getComponentDirectory(): caught exception: "+e.getMessage());      
      }      
      return null;
    }
  } // getComponentDirectory


  /**
   * Create the system specific sub-directory for a specific component.
   * 
   * @param componentname Component name.
   * 
   * @return true if everything is OK, otherwise false.
   *
   */
  public static boolean createComponentDirectory(String componentname) {
    File dir = null;
    String dirName;
    String validCompName;
      
    if (null == componentname) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createComponentDirectory(): component is null");      
      }
      return false;
    }
    
    validCompName = convertToValidComponentName(componentname);
    if (null == validCompName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createComponentDirectory(): DsrAdmin.convertToValidComponentName("+componentname+") failed.");      
      }
      return false;
    }
    
    dirName = getComponentDirectory(validCompName);
    if (null == dirName) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createComponentDirectory(): DsrAdmin.getComponentDirectory("+validCompName+") failed.");      
      }
      return false;
    }
    
    dir = new File(dirName);
    if (null == dir) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createComponentDirectory(): new File("+dirName+") failed.");      
      }
      return false;
    }
    if (dir.isDirectory()) {
      return true;
    }
    
    if (dir.mkdirs()) {
      return true;
    }
    
    if (0 != traceFlag) {
      trace(null,"DsrAdmin: createComponentDirectory(): mkdirs() failed: "+dirName);      
    }
    return false;
  } // createComponentDirectory


  /**
   * Create a directory. The path must be a valid and absolute name.
   * 
   * @param directory Name of the directory, which should be created.
   * 
   * @return true if the directory could be created, otherwise false.
   *
   */
  public static boolean createDirectory(String directory) {
    File dir = null;
      
    if (null == directory) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createDirectory(): directory is null");      
      }
      return false;
    }
    
    dir = new File(directory);
    if (null == dir) {
      if (0 != traceFlag) {
        trace(null,"DsrAdmin: createDirectory(): new File("+directory+") failed.");      
      }
      return false;
    }
    if (dir.isDirectory()) {
      return true;
    }
    
    if (dir.mkdirs()) {
      return true;
    }
    
    if (0 != traceFlag) {
      trace(null,"DsrAdmin: createDirectory(): mkdirs() failed: "+directory);      
    } 
    return false;
  } // createDirectory


  /**
   * Access a property of the resource and set the number of status files  for this resource.
   * 
   * @param convertedname
   * 
   * @return the max number of status files
   *
   */
  protected static int getStatFileMaxCount(String convertedname) {
    DsrComponentAdmin componentAdmin;
    int maxCount = maxStatFileCountFallback;
    String tmpstr;
    
    if (null == convertedname) {
      if (0 != traceFlag) {       
        trace(null,"DsrAdmin: getStatFileMaxCount(): component is null");
      }  
      return maxCount;
    }
    
    componentAdmin = getComponentAdmin(convertedname);
    if (null == componentAdmin) {
      trace(null,"DsrAdmin: no componentAdmin object jet for component "+convertedname+". Returning "+maxCount);
      return maxCount;
    }
    
    try {
      tmpstr = System.getProperty(dsrMaxStatFileCountSystemProperty + "." + componentAdmin.getOrgComponentName());
  		maxCount = Integer.parseInt(tmpstr);
  		if (maxCount < 0 ) {
  		  if (0 != traceFlag) { 
          trace(null,"DsrAdmin: getStatFileMaxCount(): returning: "+maxCount);
        }  
  		  return maxCount; // return a negative value
  		}
  		if (0 == maxCount ) {
        if (0 != traceFlag) { 
          trace(null,"DsrAdmin: getStatFileMaxCount(): returning: 1");
        }  
        return 1; // at least one status file must be available
      }
  	}catch (Exception e) {
      if (0 != traceFlag) { 
        trace(null,"DsrAdmin: getStatFileMaxCount(): catched exception: "+e.getMessage());
      } 
      return maxStatFileCountFallback;
  	}
    if (0 != traceFlag) { 
      trace(null,"DsrAdmin: getStatFileMaxCount(): returning: "+maxCount);      
    }  
    return maxCount;
  } // getStatFileMaxCount


  /**
   * List of component names. The values are the converted component names as String.
   * The hash key is the original component name.
   */
  private static Hashtable convertedComponentNameList = new Hashtable(componentStaticDataMaxCount);

  
  /**
   * Makes an original component name valid to be used as a basis for file names and directory names.
   * Also component names will be shortend to the standard Max len of DSR components.
   * The allowed range of special characters is limited to "_-.".
   * 
   * @param componentName original component name
   * 
   * @return converted component name
   * 
   *
   */
  public static String convertToValidComponentName(String componentName) {
    // Max length of component names in DSR is 32 bytes
    // An invalid character is replaced by underscore "_"
    // These characters are valid: (0-9, a-z, A-Z, _, -, .)
    final char SYMBOL_UNDERSCORE = '_'; // only allowed replacement char!
    int index;
    char currentChar;
    String trimmedComponentName;
    String hashedComponentName = null;
    StringBuffer buff;
    
    if (null == componentName) {
      return null;
    }
    trimmedComponentName = componentName.trim();
    
    hashedComponentName = (String)convertedComponentNameList.get(trimmedComponentName);
    
    if (null == hashedComponentName) {
    
      buff = new StringBuffer(trimmedComponentName.length());
      
      for (index = 0; index < trimmedComponentName.length(); index++) {
        currentChar = trimmedComponentName.charAt(index);
        if ((('0' <= currentChar) && (currentChar <= '9')) || 
            (('a' <= currentChar) && (currentChar <= 'z')) || 
            (('A' <= currentChar) && (currentChar <= 'Z')) || 
            ('_' == currentChar) || 
            ('-' == currentChar) ||
            ('.' == currentChar)) {
          buff.append(currentChar);
        }else {
          buff.append(SYMBOL_UNDERSCORE);
        }
      }// for all characters in component name
      
      hashedComponentName = buff.toString();
      
      if (componentNameLen < hashedComponentName.length()) {
        hashedComponentName = hashedComponentName.substring(0, componentNameLen);
      }
      
      convertedComponentNameList.put(trimmedComponentName, hashedComponentName);
    }
    
    return hashedComponentName;
  } // convertToValidComponentName
  

  /**
   * Sets the time of the last change of the component list to the current time.
   */
  public static synchronized void setLastChangeTime() {
  	lastChangeTime = System.currentTimeMillis();
  }
    

  /**
   * Writes a trace (log) message into the trace buffer, if the logging level traceFlag is not 0.
   *
   * @param componentname
   * @param s
   */
  public static void trace(String componentname, String s) {
    
    if (0 == traceFlag) { // first: check level
      return;
    }
    
    if (null == s) { // do not trace null 
      return;
    }
    
    traceIntern(componentname,s);
  } // trace


  
  
  /**
   * Appends a trace (log) message to the trace buffer and flushes the buffer
   * into the trace file, if the max count of messages is reached.
   *
   * @param componentname
   * @param s
   */
  private static synchronized void traceIntern(String componentname, String s) {
    
    traceDate.setTime(System.currentTimeMillis());
    traceCalendar.setTime(traceDate);
    
  	traceMessageBuffer.append(Thread.currentThread().getName());
  	traceMessageBuffer.append(" : ");
    
    if (null == componentname) {
      traceMessageBuffer.append("---");
    }else {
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
    
    traceMessageCount++; // increment number of trace messages of the buffer
    
    if (traceMessageCount >= traceMessageMaxCountInBuffer) { // flush the buffer into the file
      flushTraceBuffer();
      traceMessageCount = 0; // buffer is empty
    }
  }
  
  
  /**
   * Set the trace file by a file name.
   * All trace messages are appended to this file.
   * 
   * @param name File name of the trace file.
   */
  public static synchronized void setTraceFileName(String name) {
    traceFileName = name;
  }
  
  /**
   * Get the trace file by a file name.
   * All trace messages are appended to this file.
   * 
   * @return String File name of the trace file.
   */
  public static String getTraceFileName() {
    return traceFileName;
  }  
  
  
  /**
   * Defines the number of trace messages in the trace buffer.
   * If the max number is reached, the buffer is flushed (written into the file).
   *
   * @param max Max number of trace messages in the trace buffer.
   * 
   */
  public static synchronized void setTraceMessageMaxCount(int max) {
    if (0 > max) {
      traceMessageMaxCountInBuffer = 1; // direct output into the trace file
    }else {
      traceMessageMaxCountInBuffer = max;
    }
  } // setTraceMessageMaxCount
  
  /**
   * Returns the max number of trace messages in the trace buffer.
   */
  public static int getTraceMessageMaxCount() {
    return traceMessageMaxCountInBuffer;
  }
  

  /**
   * Writes the part of the buffer since the last flush into the trace file.
   */
  private static void flushTraceBuffer() {    
    if (null != traceFileName) {
      try {
        RandomAccessFile file = new RandomAccessFile(traceFileName,"rw");
        try {
          file.seek(file.length());
          file.write(traceMessageBuffer.toString().getBytes());        
        } finally {
          file.close();
        }
      }catch (Exception e) {
      }
    }
    
    if (0 < traceMessageBuffer.length()) {
      traceMessageBuffer.delete(0,traceMessageBuffer.length());
    }
  }
  
}// class DsrAdmin
