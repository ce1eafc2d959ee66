/*
 * Shared constants of the statistics record format: record ids written as four-byte headers,
 * one-byte field type codes and field ids that go before each value, the byte widths of these
 * parts, string limits, and the names of system properties, files and second-index markers. A
 * writer such as DSRExternalRecord builds a record as a four-byte record id, a two-byte total
 * length that includes this six-byte header, and then for each field a one-byte id, a one-byte
 * type and the value, with strings and byte arrays prefixed by a two-byte length. The field ids
 * listed do not overlap: 0 to 39, 40 to 57, 60 to 75 (0x3C to 0x4B), 100, 101, 126 and 127, the
 * last being the largest value a signed byte can hold.
 */
package com.sap.jdsr.statistics;

import java.util.TimeZone;

/**
 * Collection of all constant parameters used within <code>DSR</code>. 
 */
public class DSRConstants {

    // DSR runs on GMT timezone only
    /** The standard timezone used by DSR.
     */
    public static TimeZone      timezone                      = TimeZone.getTimeZone("GMT");

    /**
     * Main record Id
     */
    public static final int           recordIdMain                  = 123454321;
    /**
     * Delivery semantics Record Id.
     */
    public static final int           recordIdCert                  = 234565432;
    /**
     * Caller element Id.
     */
    public static final int           recordIdCall1                 = 345676543;
    /**
     * Called element Id.
     */
    public static final int           recordIdCall2                 = 456787654;
    /**
     * Http information Id.
     */
    public static final int           recordIdHttp                  = 678909876;
    /**
     * XI statistics record Id.
     */
    public static final int           recordIdXi                    = 789010987;
    /**
     * External details for the counters used for convergence and co record Id.
     */
    public static final int           recordIdExternalIds           = 901232109;
    /**
     * Passport Record Id.
     */
    public static final int           recordIdPassport              = 567898765;
    /**
     * Custom record Id.
     */
    public static final int           recordIdKeyValue              = 123456789;
    /**
     * Field Type Definition
     */
    public static final byte          fieldTypeInt32                = 0;
    /**
     * field type 64bit integer value.
     */
    public static final byte          fieldTypeInt64                = 1;
    /**
     * field type string value.
     */
    public static final byte          fieldTypeString               = 2;
    /**
     * field type byte array.
     */
    public static final byte          fieldTypeByteArray            = 3;
    /**
     * field type UTF-8 string.
     */
    public static final byte          fieldTypeStringUTF8           = 4;
    /**
     * field type byte.
     */
    public static final byte          fieldTypeByte                 = 5;
    /**
     * field type List  
     */
    public static final byte          fieldTypeList                 = 6;
    /**
     * field type Structure list in the list.
     */
    public static final byte          fieldTypeStruct               = 7;
    /**
     * field Key Value structure.
     */
    public static final byte          fieldIdKeyValue               = 100;
    /**
     * field Application subrecords.
     */
    public static final byte          fieldIdAppSubRecords          = 101;
    /**
     * field Key length
     */
    public static final byte          keyLen                        = 4;

    // field identifiers
    // ============================
    // fields of the main record
    // ============================
    /**
     * identifier for the field Action.
     */
    public static final byte          fieldIdAction                 = 0;
    /**
     * identifier for the field Action type.
     */
    public static final byte          fieldIdActionType             = 1;
    /**
     * identifier for the field additional info.
     */
    public static final byte          fieldIdAddInfo                = 2;
    /**
     * identifier for the field cpu time.
     */
    public static final byte          fieldIdCpuTime                = 3;
    /**
     * identifier for the field generation time.
     */
    public static final byte          fieldIdGenTime                = 4;
    /**
     * identifier for the field load time.
     */
    public static final byte          fieldIdLoadTime               = 5;
    /**
     * identifier for the field LUWInfo.
     */
    public static final byte          fieldIdLuwInfo                = 6;
    /**
     * identifier for the field allocated memory.
     */
    public static final byte          fieldIdMaxMem                 = 7;
    /**
     * identifier for the field nettime.
     */
    public static final byte          fieldIdNetTime                = 8;
    /**
     * identifier for the field queue time.
     */
    public static final byte          fieldIdQueueTime              = 9;
    /**
     * identifier for the field response time.
     */
    public static final byte          fieldIdRespTime               = 10;
    /**
     * identifier for the field service type.
     */
    public static final byte          fieldIdService                = 11;
    /**
     * identifier for the field start time.
     */
    public static final byte          fieldIdStartTime              = 12;
    /**
     * identifier for the field transaction id.
     */
    public static final byte          fieldIdTransId                = 13;
    /**
     * identifier for the field user id.
     */
    public static final byte          fieldIdUserId                 = 14;
    /**
     * identifier for the field wait time.
     */
    public static final byte          fieldIdWaitTime               = 15;
    // =============================
    // fields of the caller record
    // =============================
    /**
     * identifier for the field caller element for the field call time.
     */
    public static final byte          fieldIdCallTime               = 16;
    /**
     * identifier for the field caller element for the field component name.
     */
    public static final byte          fieldIdComponentName          = 17;
    /**
     * identifier for the field caller element for the field component type.
     */
    public static final byte          fieldIdComponentType          = 18;
    /**
     * identifier for the field caller element for the field destination.
     */
    public static final byte          fieldIdDestination            = 19;
    /**
     * identifier for the field caller element for the field number of calls.
     */
    public static final byte          fieldIdNumberOfCalls          = 20;
    /**
     * identifier for the field caller element for the field received bytes.
     */
    public static final byte          fieldIdReceivedBytes          = 21;
    /**
     * identifier for the field caller element for the field received Time.
     */
    public static final byte          fieldIdReceiveTime            = 22;
    /**
     * identifier for the field caller element for the field sent bytes.
     */
    public static final byte          fieldIdSentBytes              = 23;
    // =============================
    // fields of the called record
    // =============================
    /**
     * identifier for the field called element for the field function name.
     */
    public static final byte          fieldIdFunctionName           = 24;
    /**
     * identifier for the field called element for the field module name.
     */
    public static final byte          fieldIdModuleName             = 25;
    /**
     * identifier for the field called element for the field trace flag.
     */
    public static final byte          fieldIdTraceFlag              = 26;
    /**
     * identifier for the field called element for the field preceeding component name.
     */
    public static final byte          fieldIdPrecComponentName      = 27;
    /**
     * identifier for the field called element for the field start time in milliseconds.
     */
    public static final byte          fieldIdStartTimeMilliSec      = 28;
    /**
     * identifier for the field processid.
     */
    public static final byte          fieldIdProcessId              = 29;
    /**
     * identifier for the field threadid.
     */
    public static final byte          fieldIdThreadId               = 30;
    // ================================
    // Fields of the external records 
    // ================================
    /**
     * identifier for the field of the database time.
     */
    public static final byte          fieldIdDbTime                 = 31;
    /**
     * identifier for the field of the module type.
     */
    public static final byte          fieldIdModuleType             = 32;
    /**
     * identifier for the field client.
     */
    public static final byte          fieldIdClient                 = 33;
    /**
     * identifier for the field connection counter.
     */
    public static final byte          fieldIdConnectionCounter      = 34;
    /**
     * identifier for the field connection id.
     */
    public static final byte          fieldIdConnectionId           = 35;
    /**
     * identifier for the field passport bytes.
     */
    public static final byte          fieldIdPassportBytes          = 36;
    /**
     * identifier for the field of external type information.
     */
    public static final byte          fieldIdExternalType           = 37;
    /**
     * identifier for the field for the system type of a external call record.
     */
    public static final byte          fieldIdSystemType             = 38;
    /**
     * identifier for the field of the rootid of a external call record.
     */
    public static final byte          fieldIdRootContextId          = 39;

    // ==================================
    // application infoearmation type and system infoearmation type
    // ==================================
    /**
     * identifier for the field of the application data item.
     */
    public static final byte          fieldIdApplicationDataItem     = 126;
    /**
     * identifier for the field of the system data item.
     */
    public static final byte          fieldIdSystemDataItem          = 127;
    // ==================================
    // fields of the HTTP call record
    // ==================================
    /**
     * identifier for the field http host.
     */
    public static final byte          fieldIdHttpHost               = 0x3C;
    /**
     * identifier for the field http scheme.
     */
    public static final byte          fieldIdHttpScheme             = 0x3D;
    /**
     * identifier for the field http url.
     */
    public static final byte          fieldIdHttpUrl                = 0x3E;
    /**
     * identifier for the field http port.
     */
    public static final byte          fieldIdHttpPort               = 0x3F;
    /**
     * identifier for the field http request header.
     */
    public static final byte          fieldIdHttpReqHeaderName      = 0x40;
    /**
     * identifier for the field http request header value.
     */
    public static final byte          fieldIdHttpReqHeaderValue     = 0x41;
    /**
     * identifier for the field list of http response header.
     */
    public static final byte          fieldIdHttpRespHeaderName     = 0x42;
    /**
     * identifier for the field value in the list of http response header.
     */
    public static final byte          fieldIdHttpRespHeadervalue    = 0x43;
    /**
     * identifier for the field http request id.
     */
    public static final byte          fieldIdHttpHttpRequestId      = 0x44;
    /**
     * identifier for the field Client IP address.
     */
    public static final byte          fieldIdHttpClientIp           = 0x45;
    /**
     * identifier for the field Http Request Line.
     */
    public static final byte          fieldIdHttpRequestLine        = 0x46;
    /**
     * identifier for the field Http Response Code.
     */
    public static final byte          fieldIdHttpResponseCode       = 0x47;
    /**
     * identifier for the field Response phase.
     */
    public static final byte          fieldIdHttpResponsePhase      = 0x48;
    /**
     * identifier for the field Http Request Length.
     */
    public static final byte          fieldIdHttpRequestLength      = 0x49;
    /**
     * identifier for the field Http Response Length.
     */
    public static final byte          fieldIdHttpResponseLength     = 0x4A;
    /**
     * identifier for the field Http Static Flag.
     */
    public static final byte          fieldIdHttpStaticFlag         = 0x4B;
    // =============================
    // fields of the xi  record
    // =============================
    /**
     * identifier for the field of the XI message id.
     */
    public static final byte          fieldIdXIMessageId            = 40;
    /**
     * identifier for the field of the message direction.
     */
    public static final byte          fieldIdXIMessageDirection     = 41;
    /**
     * identifier for the field of the from party name(Name of the Sender Business System).
     */
    public static final byte          fieldIdXIFromPartyName        = 42;
    /**
     * identifier for the field of the from Service name(Name of the Sender Business Service).
     */
    public static final byte          fieldIdXIFromServiceName      = 43;
    /**
     * identifier for the field of the to party name(Name of the Receiver Business System).
     */
    public static final byte          fieldIdXIToPartyName          = 44;
    /**
     * identifier for the field of the to service name(Name of the Receiver Business Service).
     */
    public static final byte          fieldIdXIToServiceName        = 45;
    /**
     * identifier for the field of the to action name(Name of the Destination Action).
     */
    public static final byte          fieldIdXIToActionName         = 46;
    /**
     * identifier for the field of the to action type(Type of the Destination Action).
     */
    public static final byte          fieldIdXIToActionType         = 47;
    /**
     * identifier for the field of the delivery semantics(Delivery Semantics).
     */
    public static final byte          fieldIdXIDeliverySemantics    = 48;
    /**
     * identifier for the field of the retry count(Retry Count).
     */
    public static final byte          fieldIdXIRetryCounter         = 49;
    /**
     * identifier for the field of the message size(Message Size).
     */
    public static final byte          fieldIdXIMessageSize          = 50;
    /**
     * identifier for the field of the sent receive time.
     */
    public static final byte          fieldIdXISentReceiveTimestamp = 51;
    /**
     * identifier for the field of the trans delivery time(Time of Transactional Delivery).
     */
    public static final byte          fieldIdXITransDeliveryTimestamp = 52;
    /**
     * identifier for the field of the XI measuring point.
     */
    public static final byte          fieldIdXIMeasuringPoint       = 53;
    /**
     * identifier for the field of the measuring sequence.
     */
    public static final byte          fieldIdXIMeasuringSequence    = 54;

    /**
     * identifier for the field of the XI measuring level.
     */
    public static final byte          fieldIdXIMeasuringLevel        = 55;
    /**
     * identifier for the field of the XI time period.
     */
    public static final byte          fieldIdXIMeasuringTimePeriod   = 56;
    /**
     * identifier for the field of the XI Measurement List.
     */
    public static final byte fieldIdXIMeasuringPointList = 57;
    
    /**
     * length definitions
     */
    public final static int           lenOfFieldIdField             = 1;
    /**
     * standard data type length bytes.
     */
    public final static int           lenOfFieldTypeField           = 1;
    /**
     * standard string field contents length bytes.
     */
    public final static int           lenOfStringLenField           = 2;
    /**
     * standard integer field contents length bytes.
     */
    public final static int           lenOfInt32                    = 4;
    /**
     * standard long field contents length bytes.
     */
    public final static int           lenOfInt64                    = 8;
    /**
     * standard id indicator length in bytes/
     */
    public final static int           lenOfRecordIdField            = 4;
    /**
     * record length indicator length in bytes.
     */
    public final static int           lenOfRecordLenField           = 2;
    /**
     * standard end time field contents length bytes.
     */
    public final static int           lenOfEndTimeField             = 8;
    /**
     * standard end time in milliseconds field contents length bytes.
     */
    public final static int           lenOfEndTimeMilliSecField     = 2;
    /**
     * standard field contents length bytes.
     */
    public final static int           lenOfLengthField              = 2;
    /**
     * This value and the other length limits below are compile-time constants, so javac copies
     * them into every class that uses them and a changed value only takes effect once those
     * classes are recompiled. The matching field id is fieldIdComponentName;
     * DSRExternalRecord.getData fills that field from systemId with the whole encoded string and
     * does not consult this limit. In the string field layout a value of this length takes 1 id
     * byte + 1 type byte + 2 length bytes + 32 = 36 bytes.
     */
    public final static int           componentNameLen              = 32;
    /**
     * Limit for the transaction id that goes into the main record under fieldIdTransId and is read
     * through DSRIMainRecord.getTransId. With the string layout of id, type, two-byte length and
     * bytes, a value at this limit takes 1 + 1 + 2 + 32 = 36 bytes, well within the 65535 that the
     * two-byte length prefix can express.
     */
    public final static int           transIdLen                    = 32;
    /**
     * Limit for the action descriptor stored under fieldIdAction and read through
     * DSRIMainRecord.getAction. Counted in bytes of the string field layout, a value at this limit
     * takes 1 + 1 + 2 + 128 = 132 bytes of a record, so a main record holding only this field
     * would be 6 + 132 = 138 bytes including its record id and length header.
     */
    public final static int           actionLen                     = 128;
    /**
     * Limit for the user id stored under fieldIdUserId and read through DSRIMainRecord.getUserId;
     * at this length the field takes 1 + 1 + 2 + 32 = 36 bytes in the string layout.
     */
    public final static int           userIdLen                     = 32;
    /**
     * Limit for the component type string, the value DSRExternalRecord writes under
     * fieldIdComponentType from its externalType. The type strings declared in DSRIExternalRecord
     * are at most seven characters long ("HTTP_WS"), so they fit within this limit of 10; a value
     * at the limit takes 1 + 1 + 2 + 10 = 14 bytes in the string field layout.
     */
    public final static int           componentTypeLen              = 10;
    /**
     * Limit for a component version string; no field id in this class carries a version name, so
     * this value stands apart from the field id table above. At this length a string field would
     * take 1 + 1 + 2 + 32 = 36 bytes.
     */
    public final static int           componentVersionLen           = 32;
    /**
     * Limit for the additional information, stored under fieldIdAddInfo; DSRExternalRecord writes
     * its own addInfo under the same id without checking this value. A value at the limit takes 1
     * + 1 + 2 + 256 = 260 bytes, the largest of these per-field limits and still far below the
     * 65535 the two-byte length prefix can hold.
     */
    public final static int           addInfoLen                    = 256;
    /**
     * Limit for the call destination, stored under fieldIdDestination; DSRExternalRecord.getData
     * writes its destination in full and does not consult this value. At the limit the field takes
     * 1 + 1 + 2 + 128 = 132 bytes.
     */
    public final static int           destinationLen                = 128;
    /**
     * Limit for the module name of the called element, stored under fieldIdModuleName; a value at
     * this length takes 1 + 1 + 2 + 32 = 36 bytes in the string field layout.
     */
    public final static int           moduleNameLen                 = 32;
    /**
     * Limit for the function name of the called element, stored under fieldIdFunctionName; at this
     * length the field takes 1 + 1 + 2 + 128 = 132 bytes, matching actionLen and destinationLen.
     */
    public final static int           functionNameLen               = 128;
    

    /**
     * static component info - number of more than one component info structures 
     */
    public final static int            componentStaticDataMaxCount         = 10;

    /**
     * static component info - maximum string length for linked system property
     */
    public final static int componentStaticDataLinkedSystemMaxLen  = 32;
   
    /**
     * static component info - maximum string length for DSR_TRACEPATH
     */
    public final static int componentStaticDataTracePathMaxLen  = 512;
    
    /**
     * static component info - maximum string length for DSR_TRACEFILE
     */
    public final static int componentStaticDataTraceFileMaxLen = 512;
    
    /**
     * static component info - maximum string length for DSR_TRACEPATTERNS
     */
    public final static int componentStaticDataTracePatternsMaxLen  = 512;
    
    /**
     * The file size of any file containing port data.
     */
    public final static int           portFileSize                  = 8192;
    
    /**
     * The fallback maximum number of statistics files allowed within DSR.
     * This fallback value is only used, of the dsr max statistics file count property 
     * is not set properly.
     */
    public final static int maxStatFileCountFallback = 48;
   

    // tag definitions
    /**
     * The java system property defining the dsr path.
     */
    public final static String        dsrPathSystemProperty         = "dsr.root";    

    /** 
     * The java system property defining the maximum limit of statistics files.
     */
    public final static String dsrMaxStatFileCountSystemProperty = "dsr.statfilelimit";

    /**
     * The as Java specific system property header
     */
    public final static String        dsrPropertyHeader             = "dsr.";    

    /**
     * The visibleonsetstatic property string, appended to a property prefix.
     */
    public final static String dsrVisibleOnSetStaticPropertyString = ".visibleonsetstatic";

    /**
     * The file name for the portinformation file.
     */
    public final static String        dsrPortFileName               = "dsrports.txt";
    
    /**
     * The statistics file extension.
     */
    public final static String        dsrStatFileExtention          = ".txt";
    
    /**
     * The java statistics file indicator. DSR file name will be concated with
     * dsr_java indicator to create search pattern.
     */
    public final static String dsrJavaFileIndicator = "_java";

    /**
     * The second indexfile extension.
     */
    public final static String           dsrSecondIndexFileExtention           = ".six";	
	
	
    /**
     * The trace file extension.
     */
	public final static String           dsrTraceFileExtention           = ".trc";

	/**
	 * The current version of DSR.
	 */
    public final static String dsrVersion = "2.1";
	
	/**
	 * Handletoken to mark the start of second index
	 */
	public final static String secondIndexStartToken = "<secondindex>";
	
	/**
	 * Handletoken to mark the end of second index
	 */
	public final static String  secondIndexEndToken = "</secondindex>";	
}
