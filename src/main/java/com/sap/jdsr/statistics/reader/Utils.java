package com.sap.jdsr.statistics.reader;

import java.io.File;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;

/**
 * Utility constants and helper functions for the DSR reader engine.
 */
public class Utils
{
    /**
     * Cache of already converted component names, keyed by the trimmed original name.
     */
    private static Hashtable convertedComponentNameList = new Hashtable(10);
    
    /** key to use dsr path property 
     */
    public static final String dsrPathSystemProperty = "dsr.root";
    
    /** port file name for java
     */
    public static final String dsrPortFileName = "dsrports.txt";

    /** record id of main records in dsr file.
     */
    public static final int recordIdMain   = 123454321;

    /** record id of certificate records in dsr file.
     */
    public static final int recordIdCert  = 234565432;
    
    /** record id of one method call record in dsr file.
     */
    public static final int recordIdCall1  = 345676543;
    
    /** record id of multiple method call record in dsr file.
     */
    public static final int recordIdCall2  = 456787654;

    //////////////////////////////////////////////////////////////////
    // Generic data type within main record
    //////////////////////////////////////////////////////////////////
    /**
     * Type Int32.
     */
    public static final byte fieldTypeInt32  =  (byte) 0;
    /**
     * Type Int64.
     */
    public static final byte fieldTypeInt64  =  (byte) 1;
    /**
     * Type String.
     */
    public static final byte fieldTypeString =  (byte) 2;
    
    //////////////////////////////////////////////////////////////////
    //
    // Field Ids in main  record
    //
    //////////////////////////////////////////////////////////////////
    /** field with id 0 is Action in main record.
     */
    public static final byte fieldIdAction                 = (byte) 0;
    /** field with id 1 is ActionType in main record.
     */
    public static final byte fieldIdActionType             = (byte) 1;
    /** field with id 2 is Additional Info in main record.
     */
    public static final byte fieldIdAddInfo                 = (byte) 2;
    /** field with id 3 is CPU Time in main record.
     */
    public static final byte fieldIdCpuTime                 = (byte) 3;
    /** field with id 4 is Generation Time in main record.
     */
    public static final byte fieldIdGenTime                 = (byte) 4;
    /** field with id 5 is Loading Time in main record.
     */
    public static final byte fieldIdLoadTime                 = (byte) 5;
    /** field with id 6 is Local Unit Of Work id in main record.
     */
    public static final byte fieldIdLuwInfo                 = (byte) 6;
    /** field with id 7 is Max Memory in main record.
     */
    public static final byte fieldIdMaxMem                 = (byte) 7;
    /** field with id 8 is Net Time in main record.
     */
    public static final byte fieldIdNetTime                 = (byte) 8;
    /** field with id 9 is Queue Time in main record.
     */
    public static final byte fieldIdQueueTime                 = (byte) 9;
    /** field with id 10 is response Time in main record.
     */
    public static final byte fieldIdRespTime                 = (byte) 10;
    /** field with id 11 is Java Service Name of Client in main record.
     */
    public static final byte fieldIdService                 = (byte) 11;
    /** field with id 12 is Start Time in main record.
     */
    public static final byte fieldIdStartTime                 = (byte) 12;
    
    /** field with id 13 is Transaction id in main record.
     */
    public static final byte fieldIdTransId                  = (byte) 13;
    /** field with id 14 is User id in main record.
     */
    public static final byte fieldIdUserId                    = (byte) 14;
    /** field with id 15 is Wait time id in main record.
     */
    public static final byte fieldIdWaitTime                  = (byte) 15;
    
    
    //////////////////////////////////////////////////////////////////
    //
    // Field Ids in  multiple_call_record
    //
    //////////////////////////////////////////////////////////////////
    /** field with id 16 is call time in multiple_call_record.
     */
    public static final byte fieldIdCallTime               = (byte) 16;
    /** field with id 17 is component name in multiple_call_record.
     */
    public static final byte fieldIdComponentName          = (byte) 17;
    /** field with id 18 is component type in multiple_call_record.
     */
    public static final byte fieldIdComponentType          = (byte) 18;
    /** field with id 19 is destination in multiple_call_record.
     */
    public static final byte fieldIdDestination             = (byte) 19;
    /** field with id 20 is NumberOfCalls in multiple_call_record.
     */
    public static final byte fieldIdNumberOfCalls        = (byte) 20;
    /** field with id 21 is ReceivedBytes in multiple_call_record.
     */
    public static final byte fieldIdReceivedBytes          = (byte) 21;
    /** field with id 22 is receive Time in multiple_call_record.
     */
    public static final byte fieldIdReceiveTime              = (byte) 22;
    /** field with id 23 is SentBytes in multiple_call_record.
     */
    public static final byte fieldIdSentBytes                   = (byte) 23;
    
    //////////////////////////////////////////////////////////////////
    //
    // Field Ids in  single_call_record
    //
    //////////////////////////////////////////////////////////////////
    // field id 16 is call_time in single_call_record = 16
    /** field with id 24 is function name in single_call_record.
     */
    public static final byte fieldIdFunctionName            = (byte) 24;
    /** field with id 25 is module name in single_call_record.
     */
    public static final byte fieldIdModuleName         = (byte) 25;
    /** field with id 26 is trace flag in single_call_record.
     */
    public static final byte fieldIdTraceFlag             = (byte) 26;

    /** field with id 27 is precCompoentName in both multiple_call_record, single_call_record.
     */
    public static final byte fieldIdPrecComponentName             = (byte) 27;

    /** field with id 28 is startTime MilliSec field in main record.
     */
    public static final byte fieldIdStartTimeMilliSec             = (byte) 28;

    /** field with id 31 is dbTime  in main record.
     */
    public static final byte fieldIdDbTime                    = (byte) 31;
    
    /** field with id 32 is moduleType  in DBCall record.
     */
    public static final byte fieldIdModuleType                    = (byte) 32;
    
    /** length of field id field
     */
    public static final int lenOfFieldIdField  = 1;
    
    /** length of field type field
     */
    public static final int lenOfFieldTypeField  = 1;
    /** length of string length field in string type.
     */
    public static final int lenOfStringLenField    = 2;
    /** length of integer in bytes.
     */
    public static final int lenOfInt32              = 4;
    /** length of long in bytes.
     */
    public static final int lenOfInt64              = 8;
    /** length of record id field  in main record.
     */
    public static final int lenOfRecordIdField  = 4;
    /** length of record length field in main record.
     */
    public static final int lenOfRecordLenField  = 2;
    /** length of End Time field in main record.
     */
    public static final int lenOfEndTimeField      = 8;
    
    /** length of End Time millisecond field in main record.
     */
    public static final int lenOfEndTimeMilliSecField      = 2;
    
    /** the length of component name stored in the dataset.
     */
    public static final int componentNameLen     = 32;
    
    
    /** the time zone. This is used for transfering the DSR time to UTC time.
     */
    public static TimeZone  timezone = TimeZone.getTimeZone("GMT");
    /** extension for file name of single DSR statistics file 
     */
    public static final String dsrStatFileExtention = ".txt";
    /** extension for second index file name 
     */
    public static final String dsrSecondIndexFileExtention = ".six";

    //extension for java file indicator. It will be woven with component name
    //to form the directory name and the prefix of the files under that directory.
    public static final String dsrJavaFileIndicator =  "_java";
    
    //extension for database file indicator. It will be woven with component name
    //to form the prefix of the files under the database statistics directory.
    public static final String dsrDBIFileIndicator = "_DBI";


    /** the maximum size of port file, which is set to 8K.
     * 
     */
    public static final int portFileSize    = 8192; 
    
    /**
     * The maximum length of transaction id.
     */
    public static final int transIdLen = 32;
    
    /**
     * Random seed to be used to generate random transaction id, if needed.
     */
    public static Random randomSeed = new Random();
    
    /**
     * list for action type.
     */
    public static final String[]  actionTypes = {"HTTP","HTTPS","RMI","","RMS","session",
        "appInit","applDestroy","RFC","enqueue","peek","on_message","jms_cleanup"};
    
    static{
        // draw one value once while the class is initialized
        randomSeed.nextInt();
        
    }
    /**
     * Convert the component name to valid name that can be used to construct the directory name.
     * One conversion list is maintained so if it was called with the same component name before, the 
     * same converted name is returned and no conversion is again performed.
     * ONLY subset of chars are allowed in component name, which contains  "0-9, a-z, A-Z, ., _, Space".
     * Other invalid chars will be replaced by their decimal char code. For the valid chars, the conversion is as following:
     * <ul>
     *  <li>Space is converted to _.
     *  <li>Word characters (A-Z, a-z, and 0-9), dot and underscore are not converted.
     * </ul>
     * Only charaters in following intervals will be treated as word characters (including following endpoints):
     * <pre>
     *   0-9, A-Z, a-z
     * </pre> 
     * After the conversion, if the length of converted name is greater than 32, it will be truncated
     * to return to first 32 characters.
     * 
     * @param componentName Component Name to be converted.
     * @return String Converted component name based on the legal character set.
     * @throws DsrReaderException if the component name is null or empty
     */
    public static String convertToValidComponentName(String componentName) throws DsrReaderException
    {
        if( null == componentName)
        {
            throw new DsrReaderException("DsrReaderAdmin.convertToValidComponentName(): component name is null.");
        }
        String name = componentName.trim();
        int len = name.length();
        if( 0 >= len)
        {
            throw new DsrReaderException("DsrReaderAdmin.convertToValidComponentName(): component name is empty.");
        }
        
        //find the converted one.
        String convertedComponentName = (String)convertedComponentNameList.get(name);
        if(null != convertedComponentName)
        {
            return convertedComponentName;
        }
        
        int i;
        char c;
        for( i = 0; i < len; i ++)
        {
            c = name.charAt(i);
            if( ' ' == c)  // If space, we need to do convert.
            {
                break;
            }
            
            if( ('_' == c) || ('.' == c) || ( ('0' <= c) && ('9' >= c)) || 
                    ( ('a' <= c) && ('z' >= c) ) ||
                  ( ('A' <= c) && ('Z' >= c) ) )
            {
                continue;
            }   
            // invalid char, we need to do conversion
            break;
        }
        if( i >= len)
        {// nothing need to do.
            //verify the length at first.
            if( componentNameLen < len)
            {
                convertedComponentName = name.substring(0,componentNameLen);
                convertedComponentNameList.put(name,convertedComponentName);
                return convertedComponentName;
            }
            convertedComponentNameList.put(name,name);
            return name;
        }
        //if there is invalid char, the padded value is its decimal char code.
        StringBuffer tempBuf = new StringBuffer(128);
        for( i = 0; i < len; i ++)
        {
            c = name.charAt(i);
            if( ' ' == c)  // If space, we need to do convert.
            {
                tempBuf.append('_');  // convert  to _.
            }
            else if( '_' == c)  // return '_'
            {
                tempBuf.append(c);
            } 
            else if( '.' == c)  // return '.'
            {
                tempBuf.append(c);
            } 
            else if( ('0' <= c) && ('9' >= c) )
            {  // digits
                tempBuf.append(c);
            }
            else if(  ('a' <= c) && ('z' >= c) )
            {  // lower case letters.
                tempBuf.append(c);
            }
            else if( ('A' <= c) && ('Z' >= c) )
            {  // upper case letters.
                tempBuf.append(c);
            }
            else
            {  // others are replaced by their char code
                tempBuf.append((int)c);
            }
        }
        len = tempBuf.length();
        if( componentNameLen < len)
        {
            convertedComponentName = tempBuf.substring(0,componentNameLen);
            convertedComponentNameList.put(name,convertedComponentName);
            return convertedComponentName;
        }
        convertedComponentName = tempBuf.toString();
        convertedComponentNameList.put(name,convertedComponentName);
        return convertedComponentName;
    }
    
    /**
     * Builds the java statistics directory name of the specified component.
     * The name is the root, followed by a file separator if the root does not
     * already end with one, the component name and the java file indicator.
     * 
     * @param root name for the statistics file directory
     * @param comp target component name
     * @return The java component directory name of the statistics data 
     * @throws DsrReaderException if root or component name is null
     */
    public static String buildComponentDirectoryName  ( 
            			String root, 
            			String comp)
            throws DsrReaderException
    {
        if( null == root)  
        {
            throw new DsrReaderException("DsrReaderAdmin.buildComponentDirectoryName(): root is null.");
        }
        if( null == comp)
        {
            throw new DsrReaderException("DsrReaderAdmin.buildComponentDirectoryName(): component name is null.");
        }
        StringBuffer filenameBuf = new StringBuffer();
        // Convert root name by adding / or \ at end if needed
        filenameBuf.append(root);
        
        if (!root.endsWith(File.separator)) {
            
            filenameBuf.append(File.separatorChar);
        }
        
        filenameBuf.append(comp);   
               
        filenameBuf.append(Utils.dsrJavaFileIndicator);

        return filenameBuf.toString();
    }
    
    public static void trace(String msg)  
    { 
    }

 
}
