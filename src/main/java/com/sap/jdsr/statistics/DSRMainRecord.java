/*
 * Holds the measured values of one request and serializes them into a caller's byte buffer as a
 * self-describing main record. getData writes a 16-byte header whose bytes 0 to 3 carry the main
 * record id and bytes 4 and 5 the total record length. After the header comes one field per value
 * that is set: an id byte, a type byte, then either a fixed-width number or a two-byte length
 * followed by string bytes. Zero numbers and null strings are left out. String byte forms are
 * cached by the constructor and by getData, and each string setter clears its cache so the next
 * getData encodes the new value.
 */
package com.sap.jdsr.statistics;

public class DSRMainRecord implements DSRIMainRecord {
      /**
       * getData writes the record id into bytes 0 to 3 and the total length into bytes 4 and 5;
       * bytes 6 to 15 are not written and keep whatever the buffer held.
       */
      private static final int HEADER_LENGTH = 16;

      // Member variables
      private String transId;
      private String action;
      private String userId;
      private String addInfo;
      private long   startTime;
      private int    serviceType;
      private int    actionType;
      private int    respTime;
      private int    cpuTime;
      private int    allocMem;
      private int    dbTime;
      private int    extTime;
      private int    receivedBytes;
      private int    sentBytes;

      /**
       * Cached encodings of the four strings in the platform default charset; null means not
       * encoded yet, and getData fills them on demand.
       */
      private byte[] transIdBytes  = null;
      private byte[] actionBytes   = null;
      private byte[] userIdBytes   = null;
      private byte[] addInfoBytes  = null;

      /**
       * Constructor
       */
      public DSRMainRecord() {
      }

      /**
       * Constructor
       */
      public DSRMainRecord( String           transId,
                            String           action,
                            String           userId,
                            String           addInfo,
                            long             startTime,
                            int              serviceType,
                            int              actionType,
                            int              respTime,
                            int              cpuTime,
                            int              allocMem,
                            int              dbTime,
                            int              extTime,
                            int              receivedBytes,
                            int              sentBytes) {
          // Strings are encoded here once so repeated getData calls reuse the bytes; a null string
          // leaves its cache null, and that field is omitted on output.
          this.transId       = transId;
          if ( transId != null) {
              this.transIdBytes  = transId.getBytes();
          }
          this.action        = action;
          if ( action != null ) {
              this.actionBytes   = action.getBytes();
          }
          this.userId        = userId;
          if ( userId != null ) {
              this.userIdBytes   = userId.getBytes();
          }
          this.addInfo       = addInfo;
          if ( addInfo != null ) {
              this.addInfoBytes  = addInfo.getBytes();
          }
          this.startTime     = startTime;
          this.serviceType   = serviceType;
          this.actionType    = actionType;
          this.respTime      = respTime;
          this.cpuTime       = cpuTime;
          this.allocMem      = allocMem;
          this.dbTime        = dbTime;
          this.extTime       = extTime;
          this.receivedBytes = receivedBytes;
          this.sentBytes     = sentBytes;
      }

      /**
       * Get transaction id
       * @return   transaction id
       */
      public String getTransId() {
          return transId;
      }

      /**
       * Get action
       * @return   action
       */
      public String getAction() {
          return action;
      }

      /**
       * Get user id
       * @return   user id
       */
      public String getUserId() {
          return userId;
      }

      /**
       * Get service type
       * @return  service type
       */
      public int getServiceType() {
          return serviceType;
      }

      /**
       * Get action type
       * @return   action type
       */
      public int getActionType() {
          return actionType;
      }

      /**
       * Get start time
       * @return   number of milliseconds since January 1, 1970, beginning of the epoch (GMT)
       */
      public long getStartTime() {
          return startTime;
      }

      /**
       * Get response time
       * @return   response time
       */
      public int getRespTime() {
          return respTime;
      }

      /**
       * Get cpu time
       * @return   cpu time or 0, if not available
       */
      public int getCpuTime() {
          return cpuTime;
      }

      /**
       * Get allocated memory size
       * @return   allocated memory or 0, if not available
       */
      public int getAllocMem() {
          return allocMem;
      }

      /**
       * Get DB time
       * @return   DB access time
       */
      public int getDbTime() {
          return dbTime;
      }

      /**
       * Get external time
       * @return   external time
       */
      public int getExternalTime() {
          return extTime;
      }

      /**
       * Get received bytes
       * @return   bytes received via network
       */
      public int getReceivedBytes() {
          return receivedBytes;
      }

      /**
       * Get sent bytes
       * @return   bytes sent via network
       */
      public int getSentBytes() {
          return sentBytes;
      }

      /**
       * Get addInfo
       * @return   addInfo
       */
      public String getAddInfo() {
          return addInfo;
      }

      /**
       * Copy record data to buffer and return number of copied bytes
       *
       * No checks whether at least HEADER_LENGTH bytes remain in buffer!
       */
      public int getData(byte[] buf, int offset) {

          int pos = offset;

          // Any exception, such as an index past the end of buf, is caught below and reported as 0
          // bytes written.
          try {

              // store first 4 bytes to identify a main record
              DSRConvert.int2FourByte(DSRConstants.recordIdMain, buf, pos);
              // Skips the whole header; its length bytes are filled in at the end, once the size
              // of every field is known.
              pos += HEADER_LENGTH;

              // store start time
              if (0 != startTime) {
                  // store time in seconds
                  buf[pos] = DSRConstants.fieldIdStartTime;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt64;
                  pos++;
                  // The start time is split into whole seconds as an eight-byte value and the
                  // millisecond remainder as a four-byte value; startTime 1234567 gives 1234 and
                  // 567. With id and type bytes the two fields take 10 and 6 bytes.
                  DSRConvert.long2EightByte(startTime/1000l, buf, pos);
                  pos += 8;

                  //store time in ms
                  buf[pos] = DSRConstants.fieldIdStartTimeMilliSec;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  // The remainder lies between -999 and 999, so the cast to int never loses
                  // digits.
                  DSRConvert.int2FourByte((int)(startTime%1000l), buf, pos);
                  pos += 4;
              }

              // store serviceType
              if (0 != serviceType) {
                  // Like every numeric field below, written only when non-zero; each field present
                  // adds 6 bytes, namely the id, the type and four value bytes.
                  buf[pos] = DSRConstants.fieldIdService;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(serviceType, buf, pos);
                  pos += 4;
              }

              // store actionType
              if (0 != actionType) {
                  buf[pos] = DSRConstants.fieldIdActionType;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(actionType, buf, pos);
                  pos += 4;
              }

              // store cpuTime
              if (0 != cpuTime) {
                  buf[pos] = DSRConstants.fieldIdCpuTime;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(cpuTime, buf, pos);
                  pos += 4;
              }

              // store respTime
              if (0 != respTime) {
                  buf[pos] = DSRConstants.fieldIdRespTime;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(respTime, buf, pos);
                  pos += 4;
              }

              // store extTime
              if (0 != extTime) {
                  // extTime is stored under the wait time field id.
                  buf[pos] = DSRConstants.fieldIdWaitTime;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(extTime, buf, pos);
                  pos += 4;
              }

              // store allocMem
              if (0 != allocMem) {
                  // allocMem is stored under the max memory field id.
                  buf[pos] = DSRConstants.fieldIdMaxMem;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(allocMem, buf, pos);
                  pos += 4;
              }

              // store dbTime
              if (0 != dbTime) {
                  buf[pos] = DSRConstants.fieldIdDbTime;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeInt32;
                  pos++;
                  DSRConvert.int2FourByte(dbTime, buf, pos);
                  pos += 4;
              }

              // store transId
              if (null != transId) {
                  // Rebuilds the cache when a setter cleared it or the default constructor left it
                  // null.
                  if (null == transIdBytes) {
                      transIdBytes  = transId.getBytes();
                  }

                  buf[pos] = DSRConstants.fieldIdTransId;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeString;
                  pos++;
                  // A string field costs 4 bytes plus its encoded length; a three-character ASCII
                  // user id adds 7 bytes in a one-byte-per-character charset.
                  DSRConvert.int2TwoByte(transIdBytes.length, buf, pos);
                  pos += 2;
                  // The copy length comes from the encoded bytes, not from the string length, so
                  // characters that encode to several bytes are counted correctly.
                  System.arraycopy(transIdBytes, 0, buf, pos, transIdBytes.length);
                  pos += transIdBytes.length;
              }

              // store action
              if (null != action) {
                  if (null == actionBytes) {
                      actionBytes   = action.getBytes();
                  }

                  buf[pos] = DSRConstants.fieldIdAction;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeString;
                  pos++;
                  DSRConvert.int2TwoByte(actionBytes.length, buf, pos);
                  pos += 2;
                  System.arraycopy(actionBytes, 0, buf, pos, actionBytes.length);
                  pos += actionBytes.length;
              }

              // store userId
              if (null != userId) {
                  if (null == userIdBytes) {
                      userIdBytes   = userId.getBytes();
                  }

                  buf[pos] = DSRConstants.fieldIdUserId;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeString;
                  pos++;
                  DSRConvert.int2TwoByte(userIdBytes.length, buf, pos);
                  pos += 2;
                  System.arraycopy(userIdBytes, 0, buf, pos, userIdBytes.length);
                  pos += userIdBytes.length;
              }

              // store addInfo
              if (null != addInfo) {
                  if (null == addInfoBytes) {
                      addInfoBytes  = addInfo.getBytes();
                  }

                  buf[pos] = DSRConstants.fieldIdAddInfo;
                  pos++;
                  buf[pos] = DSRConstants.fieldTypeString;
                  pos++;
                  DSRConvert.int2TwoByte(addInfoBytes.length, buf, pos);
                  pos += 2;
                  System.arraycopy(addInfoBytes, 0, buf, pos, addInfoBytes.length);
                  pos += addInfoBytes.length;
              }

             // store length of whole record
              DSRConvert.int2TwoByte((pos-offset), buf, offset + 4);

          } catch (Exception e) {

              // only invalid offsets to catch up here
              return 0;

          }

          // By this point the length from offset to pos, header included, has been written into
          // header bytes 4 and 5. A record with only startTime set is 16 + 10 + 6 = 32 bytes; one
          // with nothing set is the bare 16-byte header. If a write runs past the buffer, the
          // catch returns 0 instead, and bytes already written stay in buf.
          return (pos-offset);
      }
      
      /**
       * Returns the same value as getExternalTime.
       */
      public int getExtTime() {
        return extTime;
      }

      /**
       * Numeric setters need no cache handling because numbers are converted afresh on every
       * getData call.
       */
      public void setExtTime(int extTime) {
        this.extTime = extTime;
      }
      
      /**
       * String setters also clear the cached bytes, so the next getData encodes the new value and
       * not the old one.
       */
      public void setAction(String action) {
          this.action = action;
          this.actionBytes = null;
      }

      public void setActionType(int actionType) {
          this.actionType = actionType;
      }

      public void setAddInfo(String addInfo) {
          this.addInfo = addInfo;
          this.addInfoBytes = null;
      }

      public void setAllocMem(int allocMem) {
          this.allocMem = allocMem;
      }

      public void setCpuTime(int cpuTime) {
          this.cpuTime = cpuTime;
      }

      public void setDbTime(int dbTime) {
          this.dbTime = dbTime;
      }

      public void setReceivedBytes(int receivedBytes) {
          this.receivedBytes = receivedBytes;
      }

      public void setRespTime(int respTime) {
          this.respTime = respTime;
      }

      public void setSentBytes(int sentBytes) {
          this.sentBytes = sentBytes;
      }

      public void setServiceType(int serviceType) {
          this.serviceType = serviceType;
      }

      /**
       * Milliseconds since the epoch, as getStartTime documents; getData splits it into seconds
       * and a remainder.
       */
      public void setStartTime(long startTime) {
          this.startTime = startTime;
      }

      public void setTransId(String transId) {
          this.transId = transId;
          this.transIdBytes = null;
      }

      public void setUserId(String userId) {
          this.userId = userId;
          this.userIdBytes = null;
      }
  }
