/*
 * Holds the int fields and strings of one Call1 sub-record and serializes them as a tagged record:
 * a six-byte header followed by one field for each non-zero int and each non-null string, in fixed
 * order. The string setters cache the platform-default byte encoding so that getData can copy
 * bytes directly, and getData encodes a string only when no cached bytes exist. The record counts
 * as valid, and its record set writes it, only while componentName is set.
 */
package com.sap.jdsr.writer;

public class DsrSubRecordCall1 extends DsrRecordAbstract implements DsrISubRecordCall1 {

	private int callTime = 0;
	private int receiveTime = 0;
	private int sentBytes = 0;
	private int receivedBytes = 0;
	private int numberOfCalls = 0;
	private String componentType = null;
	private String componentName = null;
	private String destination = null;
	private String addInfo = null;
	private byte[] componentTypeByte = null;
	private byte[] componentNameByte = null;
	private byte[] destinationByte = null;
	private byte[] addInfoByte = null;
	
	/**
	 * Six header bytes: the record id written at offset, and the total length written at offset +
	 * 4 once it is known.
	 */
	private static final int headerLength = 1+1+4;
	
	/**
	 * Resets every field to its initial state, which also makes the record invalid until a
	 * component name is set again.
	 */
	public void clear() {
		callTime = 0;
		receiveTime = 0;
		sentBytes = 0;
		receivedBytes = 0;
		numberOfCalls = 0;
		componentType = null;
		componentName = null;
		destination = null;
		addInfo = null;		
		componentTypeByte = null;
		componentNameByte = null;
		destinationByte = null;
		addInfoByte = null;
	}
	
	public boolean isValid() {
		return (null != componentName);
	}

	public int getCallTime() {
		return callTime;
	}

	public void setCallTime(int calltime) {
		this.callTime = calltime;
	}
	
	public int getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(int receivetime) {
		this.receiveTime = receivetime;
	}
	
	public int getSentBytes() {
		return sentBytes;
	}

	public void setSentBytes(int sentbytes) {
		this.sentBytes = sentbytes;
	}
	
	public int getReceivedBytes() {
		return receivedBytes;
	}

	public void setReceivedBytes(int receivedbytes) {
		this.receivedBytes = receivedbytes;
	}

	public int getNumberOfCalls() {
		return this.numberOfCalls;
	}

	public void setNumberOfCalls(int numberofcalls) {
		this.numberOfCalls = numberofcalls;
	}
	
	public String getComponentType() {
		return componentType;
	}
	
	/**
	 * Null is rejected and leaves the previous type and bytes unchanged; otherwise the string and
	 * its encoded bytes are replaced together, so they stay in step.
	 */
	public boolean setComponentType(String componenttype) {
		if (null == componenttype) {
			return false;
		}
		componentType = componenttype;
		componentTypeByte = componenttype.getBytes();
		return true;
	}
	
	public String getDestination() {
		return destination;
	}

	public boolean setDestination(String dest) {
		if (null == dest) {
			return false;
		}
		this.destination = dest;
		this.destinationByte = dest.getBytes();
		return true;
	}
	
	public String getComponentName() {
		return componentName;
	}

	/**
	 * Unlike the other setters, this one stores null before the check, so passing null clears the
	 * name, invalidates the record and returns false.
	 */
	public boolean setComponentName(String componentname) {
		this.componentName = componentname;
		if (null == componentName) {
			return false;
		}
		this.componentNameByte = componentName.getBytes();
		return true;
	}
	
	public String getAddInfo() {
		return addInfo;
	}
	
	/**
	 * Always returns true; null clears the string, which drops the field from getData output,
	 * while a non-null value refreshes the cached bytes.
	 */
	public boolean setAddInfo(String addinfo) {
		this.addInfo = addinfo;
		if (null != addinfo) {
			this.addInfoByte = addinfo.getBytes();
		}
		return true;
	}
		
	/**
	 * Returns the bytes written from offset, or 0 if any step throws, such as an index past the
	 * end of buf, so buf must have room for the whole record.
	 */
	protected int getData(byte[] buf, int offset) {
		int pos = offset;

		try {
			DsrAdmin.int2FourByte(DsrAdmin.recordIdCall1, buf, pos);
			// skip the header; its length field is written at the end
			pos +=headerLength;
 
			// A zero value is left out entirely, so a reader cannot tell zero from unset; each
			// present int field takes 6 bytes: field id, type byte and four value bytes.
			if (0 != callTime) {
				buf[pos] = DsrAdmin.fieldIdCallTime;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;
				pos++;
				DsrAdmin.int2FourByte(callTime, buf, pos);
				pos += 4;
			}

			if (0 != receiveTime) {
				buf[pos] = DsrAdmin.fieldIdReceiveTime;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;
				pos++;
				DsrAdmin.int2FourByte(receiveTime, buf, pos);
				pos += 4;
			}

			if (0 != sentBytes) {
				buf[pos] = DsrAdmin.fieldIdSentBytes;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;
				pos++;
				DsrAdmin.int2FourByte(sentBytes, buf, pos);
				pos += 4;
			}

			if (0 != receivedBytes) {
				buf[pos] = DsrAdmin.fieldIdReceivedBytes;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;
				pos++;
				DsrAdmin.int2FourByte(receivedBytes, buf, pos);
				pos  += 4;
			}

			if (0 != numberOfCalls) {
				buf[pos] = DsrAdmin.fieldIdNumberOfCalls;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;
				pos++;
				DsrAdmin.int2FourByte(numberOfCalls, buf, pos);
				pos += 4;
			}

			// Each string field is a field id, a type byte, a two-byte length and the raw bytes,
			// so a 3-byte component type takes 7 bytes.
			if (null != componentType) {
				if (null == componentTypeByte) {
					componentTypeByte = componentType.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdComponentType;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(componentTypeByte.length, buf, pos);
				pos += 2;
				System.arraycopy(componentTypeByte,0,buf,pos,componentTypeByte.length);
				pos += componentTypeByte.length;
			}

			if (null != componentName) {
				if (null == componentNameByte) {
					componentNameByte = componentName.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdComponentName;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(componentNameByte.length, buf, pos);
				pos += 2;
				System.arraycopy(componentNameByte,0,buf,pos,componentNameByte.length);
				pos += componentNameByte.length;
			}

			if (null != destination) {
				if (null == destinationByte) {
					destinationByte = destination.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdDestination;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(destinationByte.length, buf, pos);
				pos += 2;
				System.arraycopy(destinationByte,0,buf,pos,destinationByte.length);
				pos += destinationByte.length;
			}

			if (null != addInfo) {
				if (null == addInfoByte) {
					addInfoByte = addInfo.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdAddInfo;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(addInfoByte.length, buf, pos);
				pos += 2;
				System.arraycopy(addInfoByte,0,buf,pos,addInfoByte.length);
				pos += addInfoByte.length;
			}


			// The stored length includes the header; a record with only callTime and a 3-byte
			// component name is 6 + 6 + 7 = 19 bytes.
			DsrAdmin.int2TwoByte(pos - offset, buf, offset + 4); 
		} catch (Exception e) {
			return 0;
		}
		
		return (pos - offset);
	}	

}
