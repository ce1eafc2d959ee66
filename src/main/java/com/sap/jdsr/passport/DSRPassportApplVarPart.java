/*
 * Holds one application-defined passport item: an application id and key plus a value that is a
 * byte array, an int or a string, with a type code saying which. It serializes to a record of
 * 2-byte application id, 2-byte key, 1-byte type, a 2-byte total length, then the value bytes. The
 * constructors and the byte and string setters recompute the length from the value, and
 * getByteArray sizes its output from that length.
 */
package com.sap.jdsr.passport;

import java.nio.charset.StandardCharsets;

import com.sap.jdsr.util.ConvertHelper;

public class DSRPassportApplVarPart {
	public final static int		BYTE_TYPE			=	1;
	public final static int		INTEGER_TYPE		=	2;
	public final static int		GUID_TYPE			=	3;
	public final static int		STRING_TYPE			=	4;


	private int			applId				= 0;
	private int			applKey				= 0;

	private int			type				= 0;
	
	private int			length				= 0;

	private byte[]		byteValue			= null;

	private int			intValue			= 0;

	private String		strValue			= "";



	public DSRPassportApplVarPart(int applId, int applKey, byte[] bValue) {
		this.applId = applId;
		this.applKey = applKey;
		this.type = DSRPassportApplVarPart.BYTE_TYPE;
		this.byteValue = bValue;
		setLength(byteValue); 
	}

	public DSRPassportApplVarPart(int applId, int applKey, int iValue) {
		this.applId = applId;
		this.applKey = applKey;
		this.type = DSRPassportApplVarPart.INTEGER_TYPE;
		this.intValue = iValue;
		setLength(this.intValue);
	}


	public DSRPassportApplVarPart(int applId, int applKey, String sValue) {
		this.applId = applId;
		this.applKey = applKey;
		this.type = DSRPassportApplVarPart.STRING_TYPE;
		this.strValue = sValue;
		setLength(this.strValue);
	}
	
	public byte[] getByteArray(){
		int offset = 0;
		// The buffer is sized from length, so length must have been computed from the value
		// written below or the copy will not fit.
		byte[] byteArray = new byte[this.length];
		
		// application id
		ConvertHelper.int2TwoByte( this.applId, byteArray, offset);
		offset += 2;
		
		// key
		ConvertHelper.int2TwoByte( this.applKey, byteArray, offset);
		offset += 2;

		// type
		ConvertHelper.int2OneByte( this.type, byteArray, offset);
		offset++;
		
		// length
		ConvertHelper.int2TwoByte( this.length, byteArray, offset);
		offset += 2;
		
		// GUID_TYPE takes the byte-array path, but no constructor sets it, so it only arises
		// through setType.
		if ( this.type == DSRPassportApplVarPart.BYTE_TYPE || this.type == DSRPassportApplVarPart.GUID_TYPE ){
			System.arraycopy( this.byteValue, 0, byteArray, offset, this.byteValue.length);
		} else if ( this.type == DSRPassportApplVarPart.STRING_TYPE ){
			byte[]  strBytes = this.strValue.getBytes(StandardCharsets.UTF_8);
			System.arraycopy( strBytes, 0, byteArray, offset, strBytes.length);
		} else if ( this.type == DSRPassportApplVarPart.INTEGER_TYPE ){
			ConvertHelper.int2FourByte(this.intValue, byteArray, offset);
		}
		
		return byteArray;
	}
	
	// Getters
	public int getApplId() {
		return applId;
	}

	public int getKey() {
		return applKey;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}


	public byte[] getBytes() {
		return byteValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStrValue() {
		return strValue;
	}


	// Setters
	public void setApplId(int applId) {
		this.applId = applId;
	}

	public void setKey(int applKey) {
		this.applKey = applKey;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLength( byte[] bValue ) {
		// ApplId + Key + Type + Length = 2 + 2 + 1 + 2 = 7
		this.length = 7 + bValue.length;
	}
	
	/**
	 * The argument is ignored because an integer value always takes four bytes, giving a fixed
	 * record size of 11.
	 */
	public void setLength( int iValue ) {
		// ApplId + Key + Type + Length + integer = 2 + 2 + 1 + 2 + 4 = 11
		this.length = 11;
	}

	public void setLength( String strValue ) {
		// ApplId + Key + Type + Length = 2 + 2 + 1 + 2 = 7
		try {
			// Counts UTF-8 bytes, not characters, so "é" adds 2. If encoding fails, length keeps
			// its previous value.
			this.length = 7 + strValue.getBytes("UTF-8").length;
		} catch ( Exception ex ){
			ex.printStackTrace();
		}
	}

	public void setByteValue(byte[] bValue) {
		byteValue = bValue;
		setLength(bValue);
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
		setLength(strValue);
	}
	
}
