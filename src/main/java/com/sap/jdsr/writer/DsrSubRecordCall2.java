/*
 * Holds the int fields and the moduleName, functionName, addInfo and moduleType strings of one
 * Call2 sub-record, and serializes them in the same tagged layout as the Call1 record, under a
 * different record id. The record is valid, and gets written, only while moduleName is set. Every
 * string setter rejects null and keeps the previous value, so clear() is the only way shown to
 * remove a string field.
 */
package com.sap.jdsr.writer;

public class DsrSubRecordCall2 extends DsrRecordAbstract implements DsrISubRecordCall2Ex {

	private int callTime = 0;
	private int receiveTime = 0;
	private int sentBytes = 0;
	private int receivedBytes = 0;
	private int numberOfCalls = 0;
	private String moduleName = null;
	private String functionName = null;
	private String addInfo = null;
	private String moduleType = null;
	private byte[] moduleNameByte = null;
	private byte[] functionNameByte = null;
	private byte[] addInfoByte = null;
	private byte[] moduleTypeByte = null;
	
	/**
	 * Six header bytes: the record id at offset and the total length at offset + 4, which is
	 * filled in last.
	 */
	private static final int headerLength = 1+1+4;
	
	
	/**
	 * Returns the record to its empty, invalid state.
	 */
	public void clear() {
		callTime = 0;
		receiveTime = 0;
		sentBytes = 0;
		receivedBytes = 0;
		numberOfCalls = 0;
		moduleName = null;
		functionName = null;
		addInfo = null;
		moduleType = null;
		moduleNameByte = null;
		functionNameByte = null;
		addInfoByte = null;
		moduleTypeByte = null;
	}
	
	public boolean isValid() {
		return (null != moduleName);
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

	public void setNumberOfCalls(int numberOfCalls) {
		this.numberOfCalls = numberOfCalls;
	}
	
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Setting the module name makes the record valid; null returns false and leaves the current
	 * name and its bytes as they were.
	 */
	public boolean setModuleName(String modulename) {
		if (null == modulename) {
			return false;
		}
		this.moduleName = modulename;
		this.moduleNameByte = modulename.getBytes();
		return true;
	}
	
	public String getFunctionName() {
		return functionName;
	}

	public boolean setFunctionName(String functionname) {
		if (null == functionname) {
			return false;
		}
		this.functionName = functionname;
		this.functionNameByte = functionname.getBytes();
		return true;
	}
	
	public String getAddInfo() {
		return addInfo;
	}
	
	/**
	 * Unlike the Call1 version, null is refused here rather than clearing the field.
	 */
	public boolean setAddInfo(String addinfo) {
		if (null == addinfo) {
			return false;
		}
		this.addInfo = addinfo;
		this.addInfoByte = addinfo.getBytes();
		return true;
	}
		
	public String getModuleType() {
		return moduleType;
	}

	public boolean setModuleType(String moduleType) {
		if (null == moduleType) {
			return false;
		}
		this.moduleType = moduleType;
		this.moduleTypeByte = moduleType.getBytes();
		return true;
	}


	/**
	 * Writes the header and then the present fields in fixed order: the five int fields, then
	 * moduleName, functionName, addInfo and moduleType. Returns the byte count, or 0 when any step
	 * throws, for example when buf is too short.
	 */
	protected int getData(byte[] buf, int offset) {
		
		int pos = offset;

		try {
			DsrAdmin.int2FourByte(DsrAdmin.recordIdCall2, buf, pos);
			// skip the header; its length field is written at the end
			pos +=headerLength;
 
			// A zero value is omitted, and each present int field costs 6 bytes.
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

			// Encodes the string only if no cached bytes exist; each string field costs 4 bytes
			// plus its encoded length.
			if (null != moduleName) {
				if (null == moduleNameByte) {
					moduleNameByte = moduleName.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdModuleName;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(moduleNameByte.length, buf, pos);
				pos += 2;
				System.arraycopy(moduleNameByte,0,buf,pos,moduleNameByte.length);
				pos += moduleNameByte.length;
			}

			if (null != functionName) {
				if (null == functionNameByte) {
					functionNameByte = functionName.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdFunctionName;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(functionNameByte.length, buf, pos);
				pos += 2;
				System.arraycopy(functionNameByte,0,buf,pos,functionNameByte.length);
				pos += functionNameByte.length;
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
			if (null != moduleType) {
				if (null == moduleTypeByte) {
					moduleTypeByte = moduleType.getBytes();
				}
				
				buf[pos] = DsrAdmin.fieldIdModuleType;
				pos++;
				buf[pos] = DsrAdmin.fieldTypeString;
				pos++;
				DsrAdmin.int2TwoByte(moduleTypeByte.length, buf, pos);
				pos += 2;
				System.arraycopy(moduleTypeByte,0,buf,pos,moduleTypeByte.length);
				pos += moduleTypeByte.length;
			}
			// Example: a moduleName encoding to 4 bytes plus a non-zero numberOfCalls gives 6 + 6
			// + 8 = 20, stored at offset + 4.
			DsrAdmin.int2TwoByte(pos - offset, buf, offset + 4); 
		} catch (Exception e) {
			return 0;
		}
		
		return (pos - offset);
	}	

}
