/*
 * Holds one extended passport entry (entry type, optional application id, data item id, value type
 * and a single value) and converts it to and from two byte layouts. Setters check ranges and
 * record each field, with -1, null or the int32 flag marking what is still unset, and getters
 * throw DsrExceptionNotSpecified for any unset field. isValid checks that the fields fit together;
 * makeFileRepresentation and makeNetRepresentation each call it first and then encode into
 * reusable buffers whose valid length is kept in a separate size field. The two
 * set...ByNetRepersentation methods parse the net layout back into the fields and return the
 * position just after the entry, so a caller can walk consecutive entries in one array.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.Constants;

import java.nio.charset.Charset;

/**
 * Instances are mutable and meant for reuse: clear() resets every field, and the parse methods
 * overwrite all of them, so one object can be filled and encoded many times.
 */
public class DsrPassportExEntry implements DsrIPassportExEntry {
	/**
	 * Upper bound shared by setUInt16Value and both parsers; with the lower bound 0 it leaves -1
	 * free to mean "not set".
	 */
	private static final int uInt16max        		= 65535;
	/**
	 * In the net layout, ids up to 31 fit in the low five bits of the type byte; larger ids set
	 * dataItemIdMask2ndByteUsed and take a second byte.
	 */
	private static final int dataItemId1ByteMax     = 31;    // Max. data item id that can be represented by a single byte
	/**
	 * A guid is exactly 32 hex characters, and the net layout reserves exactly 32 value bytes for
	 * it, with no length prefix.
	 */
	private static final int guidLength             = 32;
	/**
	 * Value type codes live in the top two bits of the net type byte: 00 int32, 01 uint16 (64), 10
	 * string (128), 11 guid (192).
	 */
	private static final byte valueTypeByteMaskInt32   = (byte)0; 
	private static final byte valueTypeByteMaskUint16  = (byte)64; 
	/**
	 * (byte)192 and (byte)128 are negative once widened to int, so the parsers compare them only
	 * after masking with 0xc0.
	 */
	private static final byte valueTypeByteMaskGuid    = (byte)192; 
    private static final byte valueTypeByteMaskString  = (byte)128; 
    
	/**
	 * In the two-byte form the four high id bits sit in bits 0 - 3 under this flag, so the flag
	 * never overlaps them or the two type bits.
	 */
	private static final byte dataItemIdMask2ndByteUsed = (byte)32; // The first two MSB in the first byte are masked for the type ID.
    																// The bit below them indicates if the 2nd byte of the Data Item ID is used.
	
    private int     int32Value = 0;
    /**
     * Every int is a legal int32 value, so a separate flag, not a sentinel, records whether one
     * was set.
     */
    private boolean int32ValueSet = false;
    /**
     * -1 marks "not set"; setUInt16Value accepts only 0 - 65535, so the sentinel never collides
     * with a real value. dataItemId, appId, entryType and valueType use -1 the same way.
     */
    private int     uInt16Value = -1;
    private String  stringValue = null;
    private String  guidValue = null;
    private int     dataItemId = -1;
    private int     appId      = -1;
    private int		entryType  = -1;   // one of the DsrPassportExEntryType constants
    private int		valueType  = -1;   // one of the DsrPassportExValueType constants
    /**
     * Both buffers start at 256 bytes and are replaced by a larger array only when an entry needs
     * more; they never shrink, so the size fields, not the array lengths, give the encoded length.
     */
    private byte[]  fileRepresentation = new byte [256];
    /**
     * 0 means there is no current file form: not yet built, cleared, or a system fixed entry.
     */
    private int		fileRepresentationSize = 0;
    private byte[]  netRepresentation = new byte [256];
    private int		netRepresentationSize = 0;
    
    @Override
	public DsrIPassportExEntry dublicate() throws DsrExceptionFormat, DsrExceptionNotSpecified {
    	// Copies field by field through the public setters, so each value is range-checked again;
    	// unset fields are skipped by the same sentinel tests the getters use.
    	DsrIPassportExEntry e = new DsrPassportExEntry();
    	if (true == this.int32ValueSet) e.setInt32Value(this.int32Value);
    	if (-1 != this.uInt16Value)     e.setUInt16Value(this.uInt16Value);
    	if (null != this.stringValue)   e.setStringValue(this.stringValue);
    	if (null != this.guidValue)     e.setGuidValue(this.guidValue);
    	if (-1 != this.dataItemId)      e.setDataItemId(this.dataItemId);
    	if (-1 != this.appId)           e.setApplicationId(this.appId);
    	if (-1 != this.entryType)       e.setEntryType(this.entryType);
    	if (-1 != this.valueType)       e.setValueType(this.valueType);
    	// Representations are rebuilt from the copied fields rather than copied, so the copy owns
    	// its buffers; since make... runs isValid, this throws DsrExceptionFormat if the fields no
    	// longer form a valid entry.
    	if (0 < this.fileRepresentationSize) e.makeFileRepresentation();
    	if (0 < this.netRepresentationSize)  e.makeNetRepresentation();
		return e;
	}
    
	@Override
	public int getEntryType() throws DsrExceptionNotSpecified {
		if (-1 == this.entryType) throw new DsrExceptionNotSpecified("Entry type not specicifed.");
		return this.entryType;
	}
	
	@Override
	public void setEntryType(int type) throws DsrExceptionFormat {
		// Only the three entry type constants are accepted.
		if ((DsrPassportExEntryTypeSystemVariable != type) && (DsrPassportExEntryTypeAppVariable != type) && (DsrPassportExEntryTypeSystemFixed != type)) {
			throw new DsrExceptionFormat("Unknown entry type " + type + "specified");
		}
		this.entryType = type;
	}
	
	@Override
	public int getApplicationId() throws DsrExceptionNotSpecified {
		if (-1 == this.appId) throw new DsrExceptionNotSpecified("Application Id not specicifed.");
		return this.appId;
	}
	
	@Override
	public void setApplicationId(int id) throws DsrExceptionFormat {
		// 0 - 127 keeps the id within the single app id byte used by both layouts.
		if ((0 > id) || (127 < id)) {
			throw new DsrExceptionFormat("Invalid application id: " + id + ". Id boundaries: 0 - 127");
		}
		this.appId = id;
	}
	
	@Override
	public int getDataItemId() throws DsrExceptionNotSpecified {
		if (-1 == this.dataItemId) throw new DsrExceptionNotSpecified("Data item id not specified.");
		return this.dataItemId;
	}
	
	@Override
	public void setDataItemId(int id) throws DsrExceptionFormat {
		// 4095 is the largest twelve-bit number. The net layout keeps the top four bits in the
		// type byte and the low eight in a second byte; for example, 1000 is stored as 3 and 232.
		if ((0 > id) || (4095 < id)) { 
			throw new DsrExceptionFormat("Invalid data item id: " + id + ". Id boundaries: 0 - 4095");
		}
		this.dataItemId = id;
	}
	
	@Override
	public int getValueType() throws DsrExceptionNotSpecified {
		if (-1 == this.valueType) throw new DsrExceptionNotSpecified("Value type not specified.");
		return this.valueType;
	}
	
	@Override
	public void setValueType(int type) throws DsrExceptionFormat {
		// Only the kind is checked here; whether a value of this kind is actually set is left to
		// isValid.
		if ((DsrPassportExValueTypeInt32 != type) && (DsrPassportExValueTypeString != type) && (DsrPassportExValueTypeInt16 != type) 
				                           && (DsrPassportExValueTypeGuid != type)) {
			throw new DsrExceptionFormat("Invalid value type: " + type);
		}
		this.valueType = type;
	}
	
	@Override
	public void setInt32Value(int value) {
		// No range check, since any int is a valid int32.
		this.int32Value = value; this.int32ValueSet = true;
	}
	
	@Override
	public int getInt32Value() throws DsrExceptionNotSpecified {
		if (false == this.int32ValueSet) throw new DsrExceptionNotSpecified("Int32 value not specified.");
		return this.int32Value;
	}
	
	@Override
	public void setUInt16Value(int value) throws DsrExceptionFormat {
		if ((0 > value) || (uInt16max < value)) {
			throw new DsrExceptionFormat("Invalid int16 value specicified: " + value + "Boundaries: 0 - " + uInt16max);
		}
		else this.uInt16Value = value;
	}
	
	@Override
	public int getUInt16Value() throws DsrExceptionNotSpecified {
		if (-1 == this.uInt16Value) throw new DsrExceptionNotSpecified("UInt16 value not specified.");
		return this.uInt16Value;
	}
	
	@Override
	public void setStringValue(String value) throws DsrExceptionFormat {
	    // Only null is rejected; an empty string is accepted and later encoded with length 0.
	    if (null == value) throw new DsrExceptionFormat("Parameter 'value' is null.");
		else this.stringValue = value;
	}
	
	@Override
	public String getStringValue() throws DsrExceptionNotSpecified {
		if (null == this.stringValue) throw new DsrExceptionNotSpecified("String value not specified.");
		return this.stringValue;
	}
	
	@Override
	public void setGuidValue(String value) throws DsrExceptionFormat {
	    if (null == value) throw new DsrExceptionFormat("Parameter 'value' is null.");
		else {
			// The length is checked first, so the hex loop only ever scans 32 characters.
			int l = value.length();
			if (guidLength != l) {
				throw new DsrExceptionFormat("Length mismatch of " + value + ". Expected: " + guidLength + " Found: " + l);
			}
			char c; 
			// guid value is limited to hex digits: 0 - 9, A - F, a - f
			for(int i = 0; i < l; i++) {
				c = value.charAt(i);
				// Upper and lower case are both accepted, and the value is stored as given, not
				// normalized.
				if (( ('0' <= c) && ('9' >= c) ) || ( ('A' <= c) && ('F' >= c) ) || ( ('a' <= c) && ('f' >= c) )) continue;
				else throw new DsrExceptionFormat("Illegal character of " + value + " at index " + i);
			}
			// The value is assigned only after every character passes, so a failed call keeps the
			// previous guid.
			this.guidValue = value;
		}
	}
	
	@Override
	public String getGuidValue() throws DsrExceptionNotSpecified {
		if (null == this.guidValue) throw new DsrExceptionNotSpecified("Guid value not specified.");
		return this.guidValue;
	}
	
	@Override
	public void isValid() throws DsrExceptionFormat {
		// first, check object integrity (entry type, id and value type)
		if (-1 == this.entryType) throw new DsrExceptionFormat ("Entry type not set: ");
		// These three fields are required for every entry; appId is required only for app
		// variables, checked further down.
		if (-1 == this.dataItemId) throw new DsrExceptionFormat ("Data item id not set.");
		if (-1 == this.valueType)  throw new DsrExceptionFormat ("Value type not set.");
	
		// Handle system fixed first.
		if (DsrPassportExEntryTypeSystemFixed == this.entryType) {
			// Each known data item id requires a specific value type
			if (DsrPassportExDataItemIdUserId == this.dataItemId) {
				// Each fixed id maps to one value type: user id, system, prev. system, action and
				// client need a string; service and action type need an int32; trace flag needs a
				// uint16; trans id needs a guid. A value of that type must also be set.
				if (DsrPassportExValueTypeString != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'user id' requires string value type. Found type: " 
							                      + this.valueType);
				}
				else {
					if (null == this.stringValue) throw new DsrExceptionFormat ("String data item value (id 'user id' not set");
				}
			}
			else if (DsrPassportExDataItemIdSystem == this.dataItemId) {
				if (DsrPassportExValueTypeString != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'system' requires string value type. Found type: " 
	                                               + this.valueType);
				}
				else {
					if (null == this.stringValue) throw new DsrExceptionFormat ("String data item value (id 'system' not set");
				}
			}
			else if (DsrPassportExDataItemIdPrevSystem == this.dataItemId) {
				if (DsrPassportExValueTypeString != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'prev. system' requires string value type. Found type: " 
							                       + this.valueType);
				}
				else {
					if (null == this.stringValue) throw new DsrExceptionFormat ("String data item value (id 'prev. system' not set");
				}
			}
			else if (DsrPassportExDataItemIdAction == this.dataItemId) {
				if (DsrPassportExValueTypeString != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'action' requires string value type. Found type: " 
                                                   + this.valueType);
				}
				else {
					if (null == this.stringValue) throw new DsrExceptionFormat ("String data item value (id 'action' not set");
				}
			}
			else if (DsrPassportExDataItemIdService == this.dataItemId) {
				if (DsrPassportExValueTypeInt32 != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'service' requires int32 value type. Found type: " 
                                                   + this.valueType);
				}
				else {
					if (false == this.int32ValueSet) throw new DsrExceptionFormat ("Int32 data item value (id 'service' not set");
				}
			}
			else if (DsrPassportExDataItemIdActionType == this.dataItemId) {
				if (DsrPassportExValueTypeInt32 != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'action type' requires int32 value type. Found type: " 
                                                   + this.valueType);
				}
				else {
					if (false == this.int32ValueSet) throw new DsrExceptionFormat ("Int32 data item value (id 'action type' not set");
				}
			}
			else if (DsrPassportExDataItemIdClient == this.dataItemId) {
				if (DsrPassportExValueTypeString != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'client' requires string value type. Found type: " 
                                                   + this.valueType);
				}
				else {
					if (null == this.stringValue) throw new DsrExceptionFormat ("String data item value (id 'client' not set");
				}
			}
			else if (DsrPassportExDataItemIdTraceFlag == this.dataItemId) {
				if (DsrPassportExValueTypeInt16 != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'trace flag' requires uint16 value type. Found type: " 
							                       + this.valueType);
				}
				else {
					if (-1 == this.uInt16Value) throw new DsrExceptionFormat ("Uint16 data item value (id 'trace flag' not set");
				}
			}
			else if (DsrPassportExDataItemIdTransId == this.dataItemId) {
				if (DsrPassportExValueTypeGuid != this.valueType) {
					throw new DsrExceptionFormat ("Data item id 'trans id' requires guid value type. Found type: " 
                                                   + this.valueType);
				}
				else {
					if (null == this.guidValue) throw new DsrExceptionFormat ("Guid data item value (id 'trans id' not set");
				}
			}
			else {
				// Any other id fails, so system fixed entries allow only the nine ids checked
				// above.
				throw new DsrExceptionFormat ("Unknown data itme id: " + this.dataItemId + " for entry type system fixed.");
			}
		}
		// Handle system variable
		else if (DsrPassportExEntryTypeSystemVariable == this.entryType) {
			// System variables accept any data item id; only the value that matches valueType must
			// be set, and values of other kinds that are set are ignored.
			if (DsrPassportExValueTypeString == this.valueType) {
				if (null == this.stringValue) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"system variable. Value type is string.");
			}
			else if (DsrPassportExValueTypeInt16 == this.valueType) {
				if (-1 == this.uInt16Value) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"system variable. Value type is uint16.");
			}
			else if (DsrPassportExValueTypeInt32 == this.valueType) {
				if (false == this.int32ValueSet) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"system variable. Value type is int32.");
			}
			else if (DsrPassportExValueTypeGuid == this.valueType) {
				if (null == this.guidValue) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"system variable. Value type is guid.");
			}
			else throw new DsrExceptionFormat ("Unknown value type: " + this.valueType);
		}
		// Handle application variable
		else {
			// check app id
			if (-1 == this.appId) throw new DsrExceptionFormat ("Application id not set.");
			// search for value
			if (DsrPassportExValueTypeString == this.valueType) {
				// Beyond the app id check above, app variables follow the same value rules as
				// system variables.
				if (null == this.stringValue) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"app. variable. Value type is string.");
			}
			else if (DsrPassportExValueTypeInt16 == this.valueType) {
				if (-1 == this.uInt16Value) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"app. variable. Value type is uint16.");
			}
			else if (DsrPassportExValueTypeInt32 == this.valueType) {
				if (false == this.int32ValueSet) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"app. variable. Value type is int32.");
			}
			else if (DsrPassportExValueTypeGuid == this.valueType) {
				if (null == this.guidValue) throw new DsrExceptionFormat ("No value specified. Entry type is " +
						"app. variable. Value type is guid.");
			}
			else throw new DsrExceptionFormat ("Unknown value type: " + this.valueType);
		}
	}
	
	@Override
	public void clear() {
		// For int32 only the flag is reset; int32Value keeps its old number but counts as unset.
		// The buffers are kept for reuse, and zeroing the sizes marks their content stale.
		this.int32ValueSet = false;
	    this.uInt16Value = -1;
	    this.stringValue = null;
	    this.guidValue = null;
	    this.dataItemId = -1;
	    this.appId = -1;
	    this.entryType  = -1;
	    this.valueType = -1;
	    this.fileRepresentationSize = 0;
	    this.netRepresentationSize = 0;
	}
	
	@Override
	public void makeFileRepresentation() throws DsrExceptionFormat {
    	// get byte arrays of char[]
    	byte[] b = null;
    	
    	// Validation comes first, so an incomplete entry throws before any byte is written and the
    	// previous size stays as it was.
    	this.isValid();
    	
    	if (DsrPassportExEntryTypeSystemFixed == this.entryType) {
    		// system fixed data items are written as fields of their own: no file representation
    		this.fileRepresentationSize = 0;
    		return;
    	}
    	
    	// The 7 header bytes are field id, zero byte, two id bytes, app id, one unused byte and
    	// the repeated field id. For example, the string "abc" gives 7 + 3 + 3 = 13 bytes, and an
    	// int32 gives 7 + 5 = 12.
    	int l = 7; // entry header
    	if (DsrPassportExValueTypeGuid == this.valueType) { 
    		// String.getBytes() with no argument encodes with the platform default charset; the
    		// length written later is this byte count, not the char count.
    		b = this.guidValue.getBytes(); 
    	}
    	else if (DsrPassportExValueTypeString == this.valueType) {
    		b = this.stringValue.getBytes(); 
    	}
    	
    	if (null != b) l += 3 + b.length; // value type byte, two length bytes and the bytes themselves
    	else             l += 5; // value type byte and four bytes for uint16 or int32
    	
    	// The buffer only grows; the previous array is reused whenever it is large enough.
    	if (this.fileRepresentation.length < l) this.fileRepresentation = new byte [l];
    	
    	int pos = 0;
    	// entry header byte
    	byte fieldId;
    	if (DsrPassportExEntryTypeSystemVariable == this.entryType) { 
    		// 127 marks a system variable and 126 an app variable; system fixed entries returned
    		// earlier, so only these two reach here.
    		fieldId = 127; 
    	}
    	else fieldId = 126; 
        this.fileRepresentation[pos] = fieldId;
        pos += 1;
    	// zero byte
        this.fileRepresentation[pos] = (byte)0;
        pos += 1;
    	// data item id
        DsrAdmin.int2TwoByte(this.dataItemId, this.fileRepresentation, pos);
        pos += 2;    	
    	// app id, followed by one unused byte
        this.fileRepresentation[pos] = (byte)this.appId;
        pos += 2;
        // field id repeated in front of the value
        this.fileRepresentation[pos] = fieldId;
        pos += 1;
    	// entry value
        if (null == b) {
    		// Type byte 0 announces a four-byte number; a uint16 is widened into the same four
    		// bytes.
    		this.fileRepresentation[pos] = (byte)0;
    		pos += 1;
        	if (DsrPassportExValueTypeInt16 == this.valueType) {
        		DsrAdmin.int2FourByte(this.uInt16Value, this.fileRepresentation, pos);
        	}
        	else DsrAdmin.int2FourByte(this.int32Value, this.fileRepresentation, pos);
    		pos += 4;
    	}
        else {
        	// Type byte 2 announces a length-prefixed byte string, used for both string and guid
        	// values.
        	this.fileRepresentation[pos] = (byte)2;
    		pos += 1;
    		DsrAdmin.int2TwoByte(b.length, this.fileRepresentation, pos);
        	pos += 2;
        	System.arraycopy(b, 0, this.fileRepresentation, pos, b.length);
        	pos += b.length;
        }
    	// pos now equals l, e.g. 13 for "abc".
    	this.fileRepresentationSize = pos;  
    	return;
	}
	
	@Override
	public byte[] getFileRepresentation() throws DsrExceptionFormat {
		if (null == this.fileRepresentation) throw new DsrExceptionFormat("No file represenation created.");
		// The internal array itself is returned, and it may be longer than the entry; only the
		// first getFileRepresentationSize() bytes belong to the last build.
		return this.fileRepresentation;
	}
	
	@Override
	public int getFileRepresentationSize() {
		// This is 0 before the first build, after clear(), after a parse, and for system fixed
		// entries.
		return this.fileRepresentationSize;
	}
	
	@Override
	public void makeNetRepresentation() throws DsrExceptionFormat {
    	// Validation comes first; an entry that fails throws before len or the buffer is touched.
    	this.isValid();
    	
    	if (DsrPassportExEntryTypeSystemFixed == this.entryType) {
    		// Unlike makeFileRepresentation, which just sets its size to 0, a system fixed entry
    		// is an error here.
    		throw new DsrExceptionFormat("No net representation for system fixed data items");
    	}
    	
    	// Starts with one type byte. For example, an app variable with id 1000 and a uint16 value
    	// needs 1 + 1 (app id) + 1 (second id byte) + 2 = 5 bytes.
    	int len = 1;
    	if (DsrPassportExEntryTypeAppVariable == this.entryType) len += 1; // Application ID
    	if (dataItemId1ByteMax < this.dataItemId) len += 1; // With data items required bit length larger 5 bits data item id is stored in two bytes. 
    	
    	byte[] stringBytes = null;
    	byte[] guidBytes = null;
    	int typeId1 = 0;
    	// value type
    	if (DsrPassportExValueTypeString == this.valueType) {
    		len += 2; // two bytes for the string length
    		try {
			    // The string is encoded with Constants.stringEncoding, and the two-byte prefix
			    // holds this encoded byte count.
			    stringBytes = this.stringValue.getBytes(Constants.stringEncoding);
			} catch (Exception e) {
    			// getBytes(String) throws UnsupportedEncodingException for an unknown charset
    			// name; it is rethrown as DsrExceptionFormat.
    			throw new DsrExceptionFormat("Unsupported string encoding: " + Constants.stringEncoding + ". " + e.getMessage());
			}
    		len += stringBytes.length;
    		typeId1 |= valueTypeByteMaskString; 
    	}
    	else if (DsrPassportExValueTypeInt16 == this.valueType) {
    		len += 2; // two bytes for uint16 value
    		typeId1 |= valueTypeByteMaskUint16; 
    	}
    	else if (DsrPassportExValueTypeInt32 == this.valueType) {
    		len += 4; // four bytes for int32 value
    		typeId1 |= valueTypeByteMaskInt32; 
    	}
    	else if (DsrPassportExValueTypeGuid == this.valueType) {
    		try {
    		    guidBytes = guidValue.getBytes(Constants.stringEncoding);
			} catch (Exception e) {
    			throw new DsrExceptionFormat("Unsupported string encoding: " + Constants.stringEncoding + ". " + e.getMessage());
			}
    		// len always grows by exactly 32, whatever the encoded length; the copy below is
    		// capped to match.
    		len += guidLength; // guid value bytes
    		typeId1 |= valueTypeByteMaskGuid; 
    	}
    	else throw new DsrExceptionFormat("Unknown value type " + this.valueType);
    
    	// finally create byte array
    	if (this.netRepresentation.length < len) this.netRepresentation = new byte [len];
    	this.netRepresentationSize = len;
    	
    	int pos = 0;
    	if (DsrPassportExEntryTypeAppVariable == this.entryType) { 
    		// The app id leads only for app variables; system variables start directly with the
    		// type byte.
    		DsrAdmin.int2OneByte(this.appId, this.netRepresentation, pos); pos += 1;
    	}
    	
    	if (dataItemId1ByteMax < this.dataItemId) {
    		// Two-byte form: the type byte is the value type bits | 32 | bits 8 - 11 of the id,
    		// and the second byte holds the low 8 bits. For id 1000 with a uint16 this gives 64 |
    		// 32 | 3 = 99, then 232.
    		int typeId2 = (this.dataItemId & 255);
    		typeId1 |= (15 & (this.dataItemId >> 8));
    		typeId1 |= dataItemIdMask2ndByteUsed;
    		DsrAdmin.int2OneByte(typeId1, this.netRepresentation, pos); pos += 1;
    		DsrAdmin.int2OneByte(typeId2, this.netRepresentation, pos);
    	}
    	else {
    		// One-byte form: the id goes into the low five bits, e.g. a string with id 5 gives 128
    		// | 5 = 133.
    		typeId1 |= (dataItemId1ByteMax & this.dataItemId);
    		DsrAdmin.int2OneByte(typeId1, this.netRepresentation, pos); 
    	}
    	// Steps past the last id byte written by either branch.
    	pos += 1;
    	if (DsrPassportExValueTypeString == this.valueType) {
    		DsrAdmin.int2TwoByte(stringBytes.length, this.netRepresentation, pos);
    		pos += 2;
    		// pos is not advanced after the value because nothing follows it;
    		// netRepresentationSize already holds the total.
    		System.arraycopy(stringBytes, 0, this.netRepresentation, pos, stringBytes.length);
    	}
    	else if (DsrPassportExValueTypeGuid == this.valueType) {
    		// At most guidLength bytes are copied, so the write stays inside the 32 bytes counted
    		// in len.
    		if (guidLength < guidBytes.length) 
    			System.arraycopy(guidBytes, 0, this.netRepresentation, pos, guidLength);
    		else System.arraycopy(guidBytes, 0, this.netRepresentation, pos, guidBytes.length);
    	}
    	else if (DsrPassportExValueTypeInt32 == this.valueType) {
    		DsrAdmin.int2FourByte(this.int32Value, this.netRepresentation, pos);
    	}
    	else if (DsrPassportExValueTypeInt16 == this.valueType) {
    		// The uint16 takes two bytes here, not the four used in the file layout.
    		DsrAdmin.int2TwoByte(this.uInt16Value, this.netRepresentation, pos);
    	}
    	else throw new DsrExceptionFormat("Unknown value type: " + this.valueType);
    				
    	return;
  
	}
	
	@Override
	public byte[] getNetRepresentation() throws DsrExceptionFormat {
		if (null == this.netRepresentation) throw new DsrExceptionFormat("No net represenation created.");
		// The internal array itself is returned; only the first getNetRepresentationSize() bytes
		// belong to the last encoding.
		return this.netRepresentation;	
	}
	
	@Override
	public int getNetRepresentationSize() {
		return this.netRepresentationSize;	
	}
	
	@Override
	public int setAppVariableByNetRepersentation(byte[] net, int offset) throws DsrExceptionFormat {
		// Everything is parsed into locals first, and the object's fields are touched only after
		// the whole entry has been read and checked, so a DsrExceptionFormat leaves the entry
		// unchanged.
		int appId = -1;
		int dataItemId = -1;
		int valueType = -1;
		int uInt16Value = -1; 
		int int32Value = 0; 
		String stringValue = null; 
		String guidValue = null; 
		
		// start out at offset
		int pos = offset;
		
		int typeId1 = 0;
		int typeId2 = 0;
		int valueLength = -1;
		
		
		if (null == net) throw new DsrExceptionFormat("Parameter net is null.");
		
		/** start parsing **/
		int len = net.length;
		// application id
		if (len - pos < 1) throw new DsrExceptionFormat("Could not read application ID. byte array too short.");
		// The expected layout is app id, type byte, optional second id byte, then the value,
		// exactly as makeNetRepresentation writes app variables.
		appId = DsrAdmin.oneByte2Int(net, pos); pos += 1;
		// This is the same 0 - 127 range that setApplicationId enforces.
		if ((0 > appId) || (127 < appId)) {
			throw new DsrExceptionFormat("Invalid application id: " + appId + ". Id boundaries: 0 - 127");
		}
		// type id 1
		if (len - pos < 1) throw new DsrExceptionFormat("Could not read type ID byte. byte array too short.");
		typeId1 = DsrAdmin.oneByte2Int(net, pos); pos += 1;
		
		// the two MSB hold the value type
		if ((typeId1 & 0xc0) == (valueTypeByteMaskGuid & 0xc0)) {            // we have guid value type
			valueType = DsrPassportExValueTypeGuid;
		}
		else if ((typeId1 & 0xc0) == (valueTypeByteMaskString & 0xc0)) {     // we have string value type
			valueType = DsrPassportExValueTypeString;
		}
		else if ((typeId1 & 0xc0) == valueTypeByteMaskUint16) {              // we have uint16 value type
			valueType = DsrPassportExValueTypeInt16;
		}
		else valueType = DsrPassportExValueTypeInt32;
		
		// if 2nd byte is used of data item id, check if 2nd byte is available and read it.
		if (0 != (typeId1 & dataItemIdMask2ndByteUsed)) {
			// Bit 32 of the type byte says the id continues in the next byte, which must exist.
			if (len - pos < 1) throw new DsrExceptionFormat("Could not read type ID byte #2. byte array too short.");
			// The twelve-bit id is rebuilt the way the encoder split it: bytes 99 and 232 give (15
			// & 99) * 256 + 232 = 3 * 256 + 232 = 1000.
			typeId2 = DsrAdmin.oneByte2Int(net, pos); pos += 1;
			// get 2 byte data item id
			dataItemId = typeId2 + (15 & typeId1) * 256;
		}
		else { // get single byte data item id
			// One-byte form: the low five bits give an id of 0 - 31.
			dataItemId = typeId1 & dataItemId1ByteMax;
		}
		
		// This is the same bound that setDataItemId enforces.
		if ((0 > dataItemId) || (4095 < dataItemId)) { 
			throw new DsrExceptionFormat("Invalid data item id: " + dataItemId + ". Id boundaries: 0 - 4095");
		}
		
		if (DsrPassportExValueTypeString == valueType) {
			if (len - pos < 2) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			// A two-byte length prefix follows, and exactly that many bytes must remain after it.
			valueLength = DsrAdmin.twoByte2Int(net, pos); pos += 2;
			if (0 > valueLength) {
				throw new DsrExceptionFormat("Invalid value length: " + valueLength);
			}
			if (len - pos < valueLength) {
				throw new DsrExceptionFormat("Could not read string value of length: " + valueLength + " buffer position is: " + pos + " buffer len is: " + len);
			}
			// The bytes are decoded with Constants.stringEncoding, matching the encoder;
			// Charset.forName throws an unchecked exception for an unknown name rather than
			// DsrExceptionFormat.
			stringValue = new String(net, pos, valueLength, Charset.forName(Constants.stringEncoding)); pos += valueLength;
		}
		else if (DsrPassportExValueTypeGuid == valueType) {
			if (len - pos < guidLength) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			// A guid has a fixed 32 bytes and no prefix; this String constructor decodes them with
			// the platform default charset.
			guidValue = new String(net, pos, guidLength); pos += guidLength;
			// check if guid values are valid
			int l = guidValue.length();
			// The char count of the decoded string depends on the charset, so it is checked
			// against 32 before the same hex test that setGuidValue applies.
			if (guidLength != l) {
				throw new DsrExceptionFormat("Length mismatch of " + guidValue + ". Expected: " + guidLength + " Found: " + l);
			}
			char c; 
			// guid value is limited to hex digits: 0 - 9, A - F, a - f
			for(int i = 0; i < l; i++) {
				c = guidValue.charAt(i);
				if (( ('0' <= c) && ('9' >= c) ) || ( ('A' <= c) && ('F' >= c) ) || ( ('a' <= c) && ('f' >= c) )) continue;
				else throw new DsrExceptionFormat("Illegal character of " + guidValue + " at index " + i);
			}
		}
		else if (DsrPassportExValueTypeInt32 == valueType) {
			if (len - pos < 4) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			// An int32 value takes four bytes.
			int32Value = DsrAdmin.fourByte2Int(net, pos); pos += 4;
		}
		else {
			if (len - pos < 2) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			uInt16Value = DsrAdmin.twoByte2Int(net, pos); pos += 2;
			// These are the same bounds that setUInt16Value enforces.
			if ((0 > uInt16Value) || (uInt16max < uInt16Value)) {
				throw new DsrExceptionFormat("Invalid int16 value specicified: " + uInt16Value + "Boundaries: 0 - " + uInt16max);
			}
		}
		
		// set values
		this.clear();
		// clear() runs first so that values of other kinds left from earlier use are dropped and
		// both representation sizes become 0; make... must be called again before re-sending.
		this.entryType  = DsrPassportExEntryTypeAppVariable;
		this.appId      = appId;
		this.dataItemId = dataItemId;
		this.valueType  = valueType;
		if (DsrPassportExValueTypeString == valueType) {
			this.stringValue = stringValue;
		}
		else if (DsrPassportExValueTypeGuid == valueType) {
			this.guidValue = guidValue;
		}
		else if (DsrPassportExValueTypeInt32 == valueType) {
			this.int32Value = int32Value; this.int32ValueSet = true;
		}
		else this.uInt16Value = uInt16Value;		
		
		// This is offset plus the bytes consumed, e.g. 5 for the id 1000 uint16 example read from
		// offset 0; a caller passes it on as the next offset.
		return pos;
	}
	
	/**
	 * Same parse as setAppVariableByNetRepersentation but without the leading app id byte: the
	 * type byte comes first, matching what makeNetRepresentation writes for system variables.
	 */
	@Override
	public int setSysVariableByNetRepersentation(byte[] net, int offset) throws DsrExceptionFormat {
		int dataItemId = -1;
		int valueType = -1;
		int uInt16Value = -1; 
		int int32Value = 0; 
		String stringValue = null; 
		String guidValue = null; 
		
		// start out at offset
		int pos = offset;
		
		int typeId1 = 0;
		int typeId2 = 0;
		int valueLength = -1;
		
		
		if (null == net) throw new DsrExceptionFormat("Parameter net is null.");
		
		/** start parsing **/
		int len = net.length;
		// type id 1
		if (len - pos < 1) throw new DsrExceptionFormat("Could not read type ID byte. byte array too short.");
		// The type byte is read at offset itself, since no app id precedes it.
		typeId1 = DsrAdmin.oneByte2Int(net, pos); pos += 1;
		
		// the two MSB hold the value type
		if ((typeId1 & 0xc0) == (valueTypeByteMaskGuid & 0xc0)) {            // we have guid value type
			valueType = DsrPassportExValueTypeGuid;
		}
		else if ((typeId1 & 0xc0) == (valueTypeByteMaskString & 0xc0)) {     // we have string value type
			valueType = DsrPassportExValueTypeString;
		}
		else if ((typeId1 & 0xc0) == valueTypeByteMaskUint16) {              // we have uint16 value type
			valueType = DsrPassportExValueTypeInt16;
		}
		else valueType = DsrPassportExValueTypeInt32;
		
		// if 2nd byte is used of data item id, check if 2nd byte is available and read it.
		if (0 != (typeId1 & dataItemIdMask2ndByteUsed)) {
			if (len - pos < 1) throw new DsrExceptionFormat("Could not read type ID byte #2. byte array too short.");
			// The id is rebuilt from the low four type bits and this byte, as in the app variable
			// parser.
			typeId2 = DsrAdmin.oneByte2Int(net, pos); pos += 1;
			// get 2 byte data item id
			dataItemId = typeId2 + (15 & typeId1) * 256;
		}
		else { // get single byte data item id
			dataItemId = typeId1 & dataItemId1ByteMax;
		}
		
		if ((0 > dataItemId) || (4095 < dataItemId)) { 
			throw new DsrExceptionFormat("Invalid data item id: " + dataItemId + ". Id boundaries: 0 - 4095");
		}
		
		if (DsrPassportExValueTypeString == valueType) {
			if (len - pos < 2) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			valueLength = DsrAdmin.twoByte2Int(net, pos); pos += 2;
			if (0 > valueLength) {
				throw new DsrExceptionFormat("Invalid value length: " + valueLength);
			}
			if (len - pos < valueLength) {
				throw new DsrExceptionFormat("Could not read string value of length: " + valueLength + " buffer position is: " + pos + " buffer len is: " + len);
			}
			// The string is decoded with Constants.stringEncoding, as in the app variable parser.
			stringValue = new String(net, pos, valueLength, Charset.forName(Constants.stringEncoding)); pos += valueLength;
		}
		else if (DsrPassportExValueTypeGuid == valueType) {
			if (len - pos < guidLength) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			// The guid is decoded with the platform default charset, then checked for 32 hex
			// characters.
			guidValue = new String(net, pos, guidLength); pos += guidLength;
			// check if guid values are valid
			int l = guidValue.length();
			if (guidLength != l) {
				throw new DsrExceptionFormat("Length mismatch of " + guidValue + ". Expected: " + guidLength + " Found: " + l);
			}
			char c; 
			// guid value is limited to hex digits: 0 - 9, A - F, a - f
			for(int i = 0; i < l; i++) {
				c = guidValue.charAt(i);
				if (( ('0' <= c) && ('9' >= c) ) || ( ('A' <= c) && ('F' >= c) ) || ( ('a' <= c) && ('f' >= c) )) continue;
				else throw new DsrExceptionFormat("Illegal character of " + guidValue + " at index " + i);
			}
		}
		else if (DsrPassportExValueTypeInt32 == valueType) {
			if (len - pos < 4) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			// An int32 value takes four bytes.
			int32Value = DsrAdmin.fourByte2Int(net, pos); pos += 4;
		}
		else {
			if (len - pos < 2) throw new DsrExceptionFormat("Could not read value length. byte array too short.");
			uInt16Value = DsrAdmin.twoByte2Int(net, pos); pos += 2;
			// These are the same bounds that setUInt16Value enforces.
			if ((0 > uInt16Value) || (uInt16max < uInt16Value)) {
				throw new DsrExceptionFormat("Invalid int16 value specicified: " + uInt16Value + "Boundaries: 0 - " + uInt16max);
			}
		}
		
		// set values
		this.clear();
		// The entry becomes a system variable, and appId stays -1 from clear().
		this.entryType  = DsrPassportExEntryTypeSystemVariable;
		this.dataItemId = dataItemId;
		this.valueType  = valueType;
		if (DsrPassportExValueTypeString == valueType) {
			this.stringValue = stringValue;
		}
		else if (DsrPassportExValueTypeGuid == valueType) {
			this.guidValue = guidValue;
		}
		else if (DsrPassportExValueTypeInt32 == valueType) {
			this.int32Value = int32Value; this.int32ValueSet = true;
		}
		else this.uInt16Value = uInt16Value;		
		
		// This is offset plus the bytes consumed, ready to be used as the next offset.
		return pos;
	}
}
