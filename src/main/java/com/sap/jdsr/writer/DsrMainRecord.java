/*
 * DsrMainRecord collects the measurements of one main record and writes them as bytes into a
 * caller's send buffer. Setters store each value; string setters also cache its encoded bytes.
 * getData writes a header, then one tagged field for each value that is nonzero or non-null,
 * appends the XI statistics through getXIData, and finally writes the total length back into the
 * header. clear resets the data so the object can be reused, and isValid checks the two fields
 * marked required. The constructor builds guidPrefix once from the local address and the object's
 * hashCode, and setNewTransId starts every generated ID with that prefix.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.shared.xi.MessageMeasuringPoint;
import com.sap.jdsr.shared.xi.XIMessageStatistics;

import java.net.InetAddress;

public class DsrMainRecord extends DsrRecordAbstract implements DsrIMainRecordEx {
	
	/*
	 * field with data
	 */
	private long   startTime = 0L;                         // required
	/**
	 * getData writes an int field only when it is nonzero, so a measured value of exactly 0 leaves
	 * no trace in the record and reads as absent.
	 */
	private int    service = 0;
	private int    actionType = 0;
	private int    cpuTime = 0;
	private int    queueTime = 0;
	private int    loadTime = 0;
	private int    genTime = 0;
	private int    netTime = 0;
	private int    waitTime = 0;
	private int    respTime = 0;
	private int    maxMem = 0;
	/**
	 * Holds 0 while unset, 1 after setLuwInfoStart and 2 after setLuwInfoEnd; no setter takes an
	 * arbitrary value.
	 */
	private int    luwInfo = 0;
	private int    dbTime = 0;
	private String transId = null;
	private String action = null;                          // required
	private String userId = null;
	private String addInfo = null;
	private StringBuffer transIdStringBuffer = null;       // buffer to build a new unique TransID
	/**
	 * Each string setter fills its cache with String.getBytes(), which uses the platform default
	 * charset. getData encodes again only if a cache is null, so a string and its bytes must
	 * always be replaced together.
	 */
	private byte[]       transIdBytes = null;              // cached encoded bytes of transId
	private byte[]       actionBytes = null;               // cached encoded bytes of action
	private byte[]       userIdBytes = null;               // cached encoded bytes of userId
	private byte[]       addInfoBytes = null;              // cached encoded bytes of addInfo
	/**
	 * Only the reference is stored, so getXIData reads the statistics as they are when the record
	 * is written, not as they were when set.
	 */
	private XIMessageStatistics xiStats = null;
	static private final int headerLength = 16;            // length of the record header
	/**
	 * Holds two upper-case hex numbers joined without padding, so its length varies; for example,
	 * 0x0100007F and 0x1A2B give "100007F1A2B".
	 */
	private String guidPrefix;

	/*
	 * constructor
	 */
	DsrMainRecord() {
		InetAddress   adr = null;
		byte[]        ipAdr = null;
		int           ipAddress = 0;
		int           hashCode = 0;
		// prepare ...
		this.transIdStringBuffer = new StringBuffer(32);
		// The object's own hash adds a per-instance part to the prefix, so two records on the same
		// host still get different prefixes.
		hashCode = this.hashCode();
		hashCode &= 0xFFFFFFFF;
		try {
			// getLocalHost can throw if the host name does not resolve; any exception is treated
			// the same as having no address.
			adr = InetAddress.getLocalHost();
		} catch (Exception e) {
			adr = null;
		}
		// When the local host cannot be resolved, a random value takes the place of its address.
		if(null == adr) {
			ipAddress = DsrAdmin.randomSeed.nextInt() & 0xFFFFFFFF;
		} else {
			ipAdr     = adr.getAddress();
			int j = 0x00000001;
			// fold the address bytes into one int
			for(int i = 0; i < ipAdr.length; i++) {
				ipAddress = ipAddress + ipAdr[i] * j;
				// In int arithmetic j wraps to 0 after four steps, so for a 16-byte IPv6 address
				// only the first four bytes affect the result.
				j *= 256;
			}
			ipAddress &= 0xFFFFFFFF;
		}
		// Integer.toHexString prints an int as its unsigned value with no leading zeros, so each
		// part is 1 to 8 characters long.
		this.guidPrefix = new String((new StringBuffer()).append(Integer.toHexString(ipAddress).toUpperCase()).append(Integer.toHexString(hashCode).toUpperCase()).toString());
		return;
	}
	
	/*
	 * clear
	 */
	public void clear() {
		// Only data fields are reset; guidPrefix and transIdStringBuffer survive for reuse. Until
		// startTime and action are set again, isValid returns false.
		this.startTime = 0L;
		this.service = 0;
		this.actionType = 0;
		this.cpuTime = 0;
		this.queueTime = 0;
		this.loadTime = 0;
		this.genTime = 0;
		this.netTime = 0;
		this.waitTime = 0;
		this.respTime = 0;
		this.maxMem = 0;
		this.luwInfo = 0;
		this.dbTime = 0;
		this.transId = null;
		this.action = null;
		this.userId = null;
		this.addInfo = null;
		this.transIdBytes = null;
		this.actionBytes = null;
		this.userIdBytes = null;
		this.addInfoBytes = null;
		this.xiStats = null;
		return;
	}
	
	/*
	 * isValid
	 */
	public boolean isValid() {
		// getData does not call this check; a record missing startTime or action is still written,
		// just without those fields.
		if(0L == this.startTime) {      return false; }
		if(null == this.action) {       return false; }
		return true;
	}
	
	/*
	 * getter & setter
	 */
	public long getStartTime() {
		return this.startTime;
	}
	/**
	 * Stores wall-clock milliseconds; getData later splits them into whole seconds and a
	 * millisecond remainder.
	 */
	public void setStartTime() {
		this.startTime = System.currentTimeMillis();
		return;
	}
	public void setStartTime(long s) {
		this.startTime = s;
		return;
	}
	public int getService() {
		return this.service;
	}
	public void setService(int srv) {
		this.service = srv;
		return;
	}
	public int getActionType() {
		return this.actionType;
	}
	public void setActionType(int acttiontype) {
		this.actionType = acttiontype;
		return;
	}
	public int getCpuTime() {
		return this.cpuTime;
	}
	public void setCpuTime(int cputime) {
		this.cpuTime = cputime;
		return;
	}
	public int getQueueTime() {
		return this.queueTime;
	}
	public void setQueueTime(int queuetime) {
		this.queueTime = queuetime;
		return;
	}
	public int getLoadTime() {
		return this.loadTime;
	}
	public void setLoadTime(int loadtime) {
		this.loadTime = loadtime;
		return;
	}
	public int getGenTime() {
		return this.genTime;
	}
	public void setGenTime(int gentime) {
		this.genTime = gentime;
		return;
	}
	public int getNetTime() {
		return this.netTime;
	}
	public void setNetTime(int nettime) {
		this.netTime = nettime;
		return;
	}
	public int getWaitTime() {
		return this.waitTime;
	}
	public void setWaitTime(int waittime) {
		this.waitTime = waittime;
		return;
	}
	public int getRespTime() {
		return this.respTime;
	}
	public void setRespTime(int resptime) {
		this.respTime = resptime;
		return;
	}
	public int getMaxMem() {
		return this.maxMem;
	}
	public void setMaxMem(int maxmem) {
		this.maxMem = maxmem;
		return;
	}
	public int getDbTime() {
		return this.dbTime;
	}
	public void setDbTime(int dbTime) {
		this.dbTime = dbTime;
		return;
	}
	public int getLuwInfo() {
		return this.luwInfo;
	}
	public void setLuwInfoStart() {
		this.luwInfo = 1;
		return;
	}
	public void setLuwInfoEnd() {
		this.luwInfo = 2;
		return;
	}
	public String getTransId() {
		return this.transId;
	}
	/**
	 * A null argument returns false and keeps the previous ID and bytes untouched.
	 */
	public boolean setTransId(String transid) {
		if(null == transid) {   return false; }
		this.transId = transid;
		this.transIdBytes = transid.getBytes();
		return true;
	}
	/**
	 * When the passport yields null, transId is already overwritten to null before returning
	 * false, so getData then writes no transaction ID field.
	 */
	public boolean setTransId(DsrIPassport passport) {
		if(null == passport) {  return false; }
		this.transId = passport.getTransId();
		if(null == this.transId) { return false; }
		this.transIdBytes = this.transId.getBytes();
		return true;
	}
	/**
	 * Builds guidPrefix, then the clock, then a random int, all in hex, and pads with random
	 * decimal digits up to 32 characters. For example, an 11-character prefix plus 8 plus 8
	 * characters gives 27, so 5 digits are appended.
	 */
	public void setNewTransId() {
		int l = 0;
		int j = 0;
		// The shared buffer is emptied first so that a repeated call does not append to the
		// previous ID.
		if(0 < this.transIdStringBuffer.length()) {
			this.transIdStringBuffer.delete(0, this.transIdStringBuffer.length());
		}
		this.transIdStringBuffer.append(this.guidPrefix);
		// The cast to int keeps the low 32 bits of the millisecond clock.
		this.transIdStringBuffer.append(Integer.toHexString((int)(System.currentTimeMillis() & 0xFFFFFFFF)).toUpperCase());
		this.transIdStringBuffer.append(Integer.toHexString(DsrAdmin.randomSeed.nextInt()).toUpperCase());
		// pad with random digits up to 32 characters
		l = 32 - this.transIdStringBuffer.length();
		// If the three parts already reach 32 characters or more, l is zero or negative, the loop
		// does not run and the ID is not cut to 32.
		if(0 != l) {
			for(int i = 0; i < l; i++) {
				// Java's % keeps the dividend's sign, giving -9..9, so negative remainders are
				// flipped to get a digit from 0 to 9.
				j = DsrAdmin.randomSeed.nextInt() % 10;
				if(0 > j) { j *= -1; }
				this.transIdStringBuffer.append(j);
			}
		}
		this.transId = this.transIdStringBuffer.toString();
		this.transIdBytes = this.transId.getBytes();
		return;
	}
	public String getAction() {
		return this.action;
	}
	public boolean setAction(String act) {
		if(null == act) { return false; }
		this.action = act;
		this.actionBytes = act.getBytes();
		return true;
	}
	public String getUserId() {
		return this.userId;
	}
	public boolean setUserId(String userid) {
		if(null == userid) { return false; }
		this.userId = userid;
		this.userIdBytes = userid.getBytes();
		return true;
	}
	public String getAddInfo() {
		return this.addInfo;
	}
	public boolean setAddInfo(String addinfo) {
		if(null == addinfo) { return false; }
		this.addInfo = addinfo;
		this.addInfoBytes = addinfo.getBytes();
		return true;
	}
	public XIMessageStatistics getXIMessageStats() {
		return this.xiStats;
	}
	public void setXIMessageStats(XIMessageStatistics stats) {
		this.xiStats = stats;
		return;
	}
	
	/*
	 * getData: write this DSR record into the send buffer
	 *   - if positive, the return value is the number of bytes written
	 *   - if zero the record could not be written
	 */
	protected int getData(byte[] buf , int offset) {
		// pos is the next byte to write. Each field is a one-byte id and a one-byte type, then 8
		// or 4 value bytes, or a two-byte length followed by the string bytes. For example,
		// startTime plus action "X" gives 16 + 14 + 5 = 35 bytes.
		int pos = offset;
		try {
			// The header takes headerLength (16) bytes: a four-byte marker at offset, and bytes
			// offset+4..offset+5 are filled with the total length only at the end, once pos is
			// known. The rest of the header is left as the caller supplied it.
			DsrAdmin.int2FourByte(DsrAdmin.recordIdMain, buf, pos); pos += headerLength;
			if(0L != this.startTime) {      // required
				buf[pos] = DsrAdmin.fieldIdStartTime;                        pos++;
				buf[pos] = DsrAdmin.fieldTypeInt64;                          pos++;
				// The time is split into two fields. For example, 1234567 ms becomes 1234 seconds
				// as Int64 and 567 ms as Int32, taking 14 bytes in all.
				DsrAdmin.long2EightByte(this.startTime/1000L, buf, pos);     pos += 8;
				buf[pos] = DsrAdmin.fieldIdStartTimeMilliSec;                pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte((int)(this.startTime%1000L), buf, pos);     pos += 4;
			}
			if(0 != this.service) {
				buf[pos] = DsrAdmin.fieldIdService;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.service, buf, pos);                   pos += 4;
			}
			if(0 != this.actionType) {
				buf[pos] = DsrAdmin.fieldIdActionType;                       pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.actionType, buf, pos);                pos += 4;
			}
			if(0 != this.cpuTime) {
				buf[pos] = DsrAdmin.fieldIdCpuTime;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.cpuTime, buf, pos);                   pos += 4;
			}
			if(0 != this.queueTime) {
				buf[pos] = DsrAdmin.fieldIdQueueTime;                        pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.queueTime, buf, pos);                 pos += 4;
			}
			if(0 != this.loadTime) {
				buf[pos] = DsrAdmin.fieldIdLoadTime;                         pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.loadTime, buf, pos);                  pos += 4;
			}
			if(0 != this.genTime) {
				buf[pos] = DsrAdmin.fieldIdGenTime;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.genTime, buf, pos);                   pos += 4;
			}
			if(0 != this.netTime) {
				buf[pos] = DsrAdmin.fieldIdNetTime;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.netTime, buf, pos);                   pos += 4;
			}
			if(0 != this.waitTime) {
				buf[pos] = DsrAdmin.fieldIdWaitTime;                         pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.waitTime, buf, pos);                  pos += 4;
			}
			if(0 != this.respTime) {
				buf[pos] = DsrAdmin.fieldIdRespTime;                         pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.respTime, buf, pos);                  pos += 4;
			}
			if(0 != this.maxMem) {
				buf[pos] = DsrAdmin.fieldIdMaxMem;                           pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.maxMem, buf, pos);                    pos += 4;
			}
			if(0 != this.luwInfo) {
				buf[pos] = DsrAdmin.fieldIdLuwInfo;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.luwInfo, buf, pos);                   pos += 4;
			}
			if(0 != this.dbTime) {
				buf[pos] = DsrAdmin.fieldIdDbTime;                           pos++;
				buf[pos] = DsrAdmin.fieldTypeInt32;                          pos++;
				DsrAdmin.int2FourByte(this.dbTime, buf, pos);                    pos += 4;
			}
			if(null != this.transId) {
				// The cache can be null only when the string was assigned without encoding, so it
				// is filled here once and reused on later writes.
				if(null == this.transIdBytes) { this.transIdBytes = this.transId.getBytes(); }
				buf[pos] = DsrAdmin.fieldIdTransId;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeString;                         pos++;
				DsrAdmin.int2TwoByte(this.transIdBytes.length, buf, pos);    pos += 2;
				System.arraycopy(this.transIdBytes, 0, buf, pos, this.transIdBytes.length);
				pos += this.transIdBytes.length;
			}
			if(null != this.action) {    // required
				if(null == this.actionBytes) { this.actionBytes = this.action.getBytes(); }
				buf[pos] = DsrAdmin.fieldIdAction;                           pos++;
				buf[pos] = DsrAdmin.fieldTypeString;                         pos++;
				DsrAdmin.int2TwoByte(this.actionBytes.length, buf, pos);     pos += 2;
				System.arraycopy(this.actionBytes, 0, buf, pos, this.actionBytes.length);
				pos += this.actionBytes.length;
			}
			if(null != this.userId) {
				if(null == this.userIdBytes) { this.userIdBytes = this.userId.getBytes(); }
				buf[pos] = DsrAdmin.fieldIdUserId;                           pos++;
				buf[pos] = DsrAdmin.fieldTypeString;                         pos++;
				DsrAdmin.int2TwoByte(this.userIdBytes.length, buf, pos);     pos += 2;
				System.arraycopy(this.userIdBytes, 0, buf, pos, this.userIdBytes.length);
				pos += this.userIdBytes.length;
			}
			if(null != this.addInfo) {
				if(null == this.addInfoBytes) { this.addInfoBytes = this.addInfo.getBytes(); }
				buf[pos] = DsrAdmin.fieldIdAddInfo;                          pos++;
				buf[pos] = DsrAdmin.fieldTypeString;                         pos++;
				DsrAdmin.int2TwoByte(this.addInfoBytes.length, buf, pos);    pos += 2;
				System.arraycopy(this.addInfoBytes, 0, buf, pos, this.addInfoBytes.length);
				pos += this.addInfoBytes.length;
			}
			// add XI-specific data if existent
			if(this.xiStats != null) {
				// getXIData returns the number of bytes it appended starting at pos, so pos stays
				// at the end of the record.
				pos += this.getXIData(buf, pos);
			}
			// write the total record length into the header
			DsrAdmin.int2TwoByte(pos - offset, buf, offset + 4);
		} catch (Exception e) {
			// Any failure, such as a buffer too small for the next field, makes the whole record
			// report 0. Bytes already copied into buf stay there.
			return 0;
		}
		return pos - offset;    
	}
	
	/*
	 * write the XI-specific part of the record ...
	 */
	private int getXIData(byte[] buf, int offset) {
		// Returns the count of bytes appended, not an end position; getData adds it to its own
		// pos.
		int pos = offset;
		byte[] strBytes = null;
		
		// iterate XIMessageStatistics and set the fields
		if(xiStats == null) {
			return 0;
		}
		
		// Unlike the main string fields, XI strings are encoded again on every call and are not
		// cached.
		if(xiStats.getMessageId() != null){
			strBytes = xiStats.getMessageId().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIMessageId;                                pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getMessageDirection() != null){
			strBytes = xiStats.getMessageDirection().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIMessageDirection;                         pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getFromPartyName() != null){
			strBytes = xiStats.getFromPartyName().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIFromPartyName;                            pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getFromServiceName() != null){
			strBytes = xiStats.getFromServiceName().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIFromServiceName;                          pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getToPartyName() != null){
			strBytes = xiStats.getToPartyName().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIToPartyName;                              pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getToServiceName() != null){
			strBytes = xiStats.getToServiceName().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIToServiceName;                            pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getToActionName() != null){
			strBytes = xiStats.getToActionName().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIToActionName;                             pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getToActionType() != null){
			strBytes = xiStats.getToActionType().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIToActionType;                             pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		if(xiStats.getDeliverySemantics() != null){
			strBytes = xiStats.getDeliverySemantics().getBytes();
			buf[pos] = DsrAdmin.fieldIdXIDeliverySemantics;                        pos++;
			buf[pos] = DsrAdmin.fieldTypeString;                                   pos++;
			DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                       pos += 2;
			System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			pos += strBytes.length;
		}
		// As in getData, numeric statistics equal to 0 are left out of the record.
		if(xiStats.getRetryCounter() != 0){
			buf[pos] = DsrAdmin.fieldIdXIRetryCounter;                             pos++;
			buf[pos] = DsrAdmin.fieldTypeInt32;                                    pos++;
			DsrAdmin.int2FourByte(xiStats.getRetryCounter(), buf, pos);            pos += 4;
		}
		if(xiStats.getMessageSize() != 0L){
			buf[pos] = DsrAdmin.fieldIdXIMessageSize;                              pos++;
			buf[pos] = DsrAdmin.fieldTypeInt64;                                    pos++;
			DsrAdmin.long2EightByte(xiStats.getMessageSize(), buf, pos);           pos += 8;
		}
		if(xiStats.getSentReceiveTimestamp() != 0L){
			buf[pos] = DsrAdmin.fieldIdXISentReceiveTimestamp;                     pos++;
			buf[pos] = DsrAdmin.fieldTypeInt64;                                    pos++;
			DsrAdmin.long2EightByte(xiStats.getSentReceiveTimestamp(), buf, pos);  pos += 8;
		}
		if(xiStats.getTransDeliveryTimestamp() != 0L){
			buf[pos] = DsrAdmin.fieldIdXITransDeliveryTimestamp;                   pos++;
			buf[pos] = DsrAdmin.fieldTypeInt64;                                    pos++;
			DsrAdmin.long2EightByte(xiStats.getTransDeliveryTimestamp(), buf, pos); pos += 8;
		}
		// Each point with a non-null name writes four fields in a fixed order: name, sequence,
		// level and time period. That is 26 bytes plus the name's length. A point whose name is
		// null is skipped completely.
		MessageMeasuringPoint[] points = xiStats.getMeasuringPoints();
		if(points != null) {
		    for(int i = 0; i < points.length; i++){
			    // A null entry in the array would throw here; getData catches that and reports the
			    // whole record as 0 bytes.
			    if(points[i].getMeasuringPoint() != null){
			    	strBytes = points[i].getMeasuringPoint().getBytes();
			    	buf[pos] = DsrAdmin.fieldIdXIMeasuringPoint;                         pos++;
			    	buf[pos] = DsrAdmin.fieldTypeString;                                 pos++;
			    	DsrAdmin.int2TwoByte(strBytes.length, buf, pos);                     pos += 2;
			    	System.arraycopy(strBytes, 0, buf, pos, strBytes.length);
			    	pos += strBytes.length;
			    	
			    	buf[pos] = DsrAdmin.fieldIdXIMeasuringSequence;                      pos++;
			    	buf[pos] = DsrAdmin.fieldTypeInt32;                                  pos++;
			    	DsrAdmin.int2FourByte(points[i].getSequence(), buf, pos);                pos += 4;
			    	
			    	buf[pos] = DsrAdmin.fieldIdXIMeasuringLevel;                         pos++;
			    	buf[pos] = DsrAdmin.fieldTypeInt32;                                  pos++;
			    	DsrAdmin.int2FourByte(points[i].getLevel(), buf, pos);                   pos += 4;
			    	
			    	buf[pos] = DsrAdmin.fieldIdXIMeasuringTimePeriod;                    pos++;
			    	buf[pos] = DsrAdmin.fieldTypeInt64;                                  pos++;
			    	DsrAdmin.long2EightByte(points[i].getTimePeriod(), buf, pos);          pos += 8;
			    }
		    }
		}
		// Returns 0 when no statistic is set and points is null or empty, adding nothing to the
		// record.
		return pos - offset;
	}
	
}
