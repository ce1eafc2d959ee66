/*
 * Parses a byte stream of statistics records into DSRRecord objects, one record set per
 * readNextRecord call. Each set begins with a four-byte main id. syncToNewRecordSet finds that id,
 * readMain parses the main record, and a loop then sends each following record, by its four-byte
 * id, to a reader. Each reader takes a two-byte total length, loads the payload and hands it to a
 * field parser. The field parsers share the buffer field as input and return strings and byte
 * arrays through returnedString and byteArray, so each value must be used right after the call
 * that set it.
 */
package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.statistics.DSRConstants;
import com.sap.jdsr.statistics.DSRConvert;
import com.sap.jdsr.statistics.DSRExternalRecord;
import com.sap.jdsr.statistics.DSRHTTPRecord;
import com.sap.jdsr.statistics.DSRKeyValueField;
import com.sap.jdsr.statistics.DSRMainRecord;
import com.sap.jdsr.statistics.DSRPortalRecord;
import com.sap.jdsr.statistics.DSRRecord;
import com.sap.jdsr.statistics.DSRXiStatWrapper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Special DSRReader for parsing dsr records
 */
public class DSRRecordsReader {
    /**
     * Size of the small buffer each record reader starts with, which is enough for the two-byte
     * length. readMain also uses it as the minimum main payload: eight bytes of seconds and two of
     * milliseconds.
     */
    private static final int   BUFFER_SIZE    = 10;
    /**
     * Source stream. Every byte is pulled through nextByte so that currentFileReadPosition stays
     * in step with it.
     */
    private BufferedInputStream in             = null;
    /**
     * Set when readNextRecord has already consumed the next set's main id while looking for
     * sub-records, so the next syncToNewRecordSet must not scan for it again.
     */
    private boolean             mainIdAlreadyRead;
    /**
     * Absolute offset of the next unread byte. It starts at the constructor's pos and is raised
     * once per byte actually read.
     */
    private long 				currentFileReadPosition;
    /**
     * Input for the field parsers and checkIndex. Each *Fields/readXiData method replaces it with
     * the current payload before parsing, so the initial array is never parsed.
     */
    private byte[] buffer = new byte[0x400];
    /**
     * Output slot of readStringField. It is overwritten by each string read and left unchanged by
     * the other field readers.
     */
    private String returnedString = null;
    /**
     * Output slot of readByteArray. A fresh array is made for each call, so setConnectionId keeps
     * a distinct array per field.
     */
    private byte[] byteArray = null;
    /**
     * Upper bound, in the same seconds*1000+milliseconds scale readMain computes. A main record
     * ending later stops reading.
     */
    private long endTime;

    // buffer for storing the dsr main Id
    private static byte[] mainId = new byte[4];

    // initialize it...
    static {
        // Encodes the id with the same four-byte conversion that readNextRecord decodes with
        // fourByte2Int, so the byte scan and the id compare agree.
        DSRConvert.int2FourByte(DSRConstants.recordIdMain, mainId, 0);
    }


    /**
     * The stream is expected to be positioned at file offset pos. No bytes are read here. The
     * first readNextRecord call scans for a main id.
     */
    public DSRRecordsReader(BufferedInputStream in, long pos, long endTime) throws IOException {
        this.in                 = in;
        this.mainIdAlreadyRead  = false;
        this.endTime = endTime;
        currentFileReadPosition = pos;
    }

    public long getCurrentFileReadPosition() {
        return currentFileReadPosition;
    }

    /**
     * Returns the next record set, or null at end of stream, when the main record is missing or
     * past endTime, or when a passport, call1, Xi or HTTP sub-record cannot be read fully or
     * parsed. Reaching end of stream between sub-records still returns the set built so far.
     */
    public DSRRecord readNextRecord() throws DsrReaderException, IOException {
        byte[] idBytes = new byte[4];
        DSRMainRecord main;
        DSRRecord record = new DSRRecord();
        // Without a main id ahead there is no record set, so end of stream yields null here.
        if (!syncToNewRecordSet()) return null;

        if ((main = readMain()) == null) {
            return null;
        }
        record.setMainRecord(main);

        // True only while the most recent sub-record was a non-portal call1. An external-ids
        // record that follows it attaches its counters to that call1. Any other record in between
        // clears the flag.
        boolean call1Found = false;
        DSRExternalRecord extRec = null;
        // Loops until end of stream or until the next set's main id. A short read of the id bytes
        // ends the set normally.
        while (nextBytes(idBytes, 4)) {
            int id = DSRConvert.fourByte2Int(idBytes, 0);
            if (DSRConstants.recordIdMain == id) {
                // main Id of the next record set, already consumed here
                mainIdAlreadyRead = true;
                break;
            }

            if (DSRConstants.recordIdPassport == id) {
                call1Found = false;
                if (!readPassport(record)) return null;
            } else if (DSRConstants.recordIdCall1 == id) {
                call1Found = false;
                extRec = readCall1();
                if (extRec == null) {
                    return null;
                }
                // Call1 records whose system id has this prefix carry no call data. Their addInfo
                // text becomes the portal record: the first one creates it and later ones are
                // appended as further parts.
                if (extRec.getSystemId() != null && extRec.getSystemId().startsWith("PORTAL_PCDID_")) {
                    // portal record here
                    DSRPortalRecord portalrec = record.getPortal();

                    if (portalrec == null) {
                        portalrec = new DSRPortalRecord(extRec.getAddInfo());
                        record.setPortalRecord(portalrec);
                    } else {
                        portalrec.addPcdIdPart(extRec.getAddInfo());
                    }
                } else {
                    call1Found = true;
                    record.addSubRecord(extRec);
                }
            } else if (DSRConstants.recordIdExternalIds == id) {
                // Counters belong only to the call1 just added. Without one, the record is skipped
                // so the stream stays aligned on the next id.
                if (call1Found && extRec != null) {
                    readExternalCounters(extRec);
                    call1Found = false;
                } else {
                    skipRecord();
                }
            } else if (DSRConstants.recordIdKeyValue == id) {
                call1Found = false;
                // A key-value record yields a portal record only when its key is the pcd-id key.
                // Such a record replaces any portal record built from call1 records.
                DSRPortalRecord rec = readKeyValueRecord();
                if (rec != null) {
                    record.setPortalRecord(rec);
                }
            } else if (DSRConstants.recordIdXi == id) {
                call1Found = false;
                if (!readXiRecord(record)) return null;
            } else if (DSRConstants.recordIdHttp == id) {
                call1Found = false;
                if (!readHttpRecord(record)) return null;
            } else if (DSRConstants.recordIdCall2 == id) {
                call1Found = false;
                skipRecord();
                continue;
            } else {
                call1Found = false;
                skipRecord();
                continue;
            }
        }
        
        return record;
    }


    /**
     * Discards one record payload. The two-byte length counts the four id bytes and the two length
     * bytes, so six is subtracted: a length of 26 leaves 20 payload bytes. End of stream returns
     * quietly. A length below 6 throws.
     */
    private void skipRecord() throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;
        if (0 > len) {
        	 throwReadFailed("skipRecord", 0);
        }
        if (0 == len) return;

        // Larger payloads get an exactly sized array. Smaller ones reuse the ten-byte buffer and
        // fill only its first len bytes.
        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return;
    }

    /**
     * Scans byte by byte for the four main-id bytes and returns true once all four match in a row.
     * On a mismatch after a partial match, a byte equal to the first id byte restarts the match at
     * count 1 instead of 0.
     */
    private boolean syncToNewRecordSet() throws IOException {
        int value;

        if (mainIdAlreadyRead) { mainIdAlreadyRead = false; return true; }

        int count = 0;
        while (-1 != (value = nextByte())) {
            if ((byte) value == mainId[count]) {
                if (4 == ++count) {
                    return true;
                } else {
                    continue;
                }
            } else {
                if (0 != count) {
                    if ((byte) value == mainId[0]) {
                        count = 1;
                        continue;
                    }
                }
                count = 0;
                continue;
            }
        }
        return false;
    }

    /**
     * Payload layout: eight bytes of seconds, two bytes of milliseconds, then tagged fields from
     * index 10. A payload shorter than ten bytes, or negative seconds, throws. A record ending
     * after endTime gives null, which makes readNextRecord stop.
     */
    private DSRMainRecord readMain() throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return null;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;
        if (BUFFER_SIZE > len) {
        	throwReadFailed("readMain", 0);
        }

        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return null;
        long endTime = DSRConvert.eightByte2Long(buffer, 0);
        if(0 > endTime) {
        	throwReadFailed("readMain", 0);
        }
        // Example: 12 seconds and 345 milliseconds give 12000 + 345 = 12345, the value compared
        // with the endTime field.
        endTime = endTime * 1000L;
        endTime += DSRConvert.twoByte2Int(buffer, 8);

        // The local endTime shadows the field here, so this.endTime is needed to reach the limit.
        if (this.endTime < endTime)
        	return null;

        int index = 10;
        // With len exactly 10 the parse loop does not run and an empty main record is returned.
        return readMainFields(buffer, index, len);
    }


    /**
     * An empty payload still counts as success but sets no Xi data. false means end of stream,
     * which readNextRecord treats as a failed set.
     */
    private boolean readXiRecord(DSRRecord record) throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return false;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;

        if (0 > len) {
        	throwReadFailed("readXiRecord", 0);
        }
        if (0 == len) return true;
        
        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return false;

        DSRXiStatWrapper  xiRec = readXiData(buffer, len);
        if (xiRec != null) {
            record.setXIRecord(xiRec);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same framing as the other readers. The payload is parsed by readHttpFields, and a payload
     * that does not start with a request id makes the whole set fail.
     */
    private boolean readHttpRecord(DSRRecord record) throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return false;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;

        if (0 > len) {
        	throwReadFailed("readXiRecord", 0);
        }
        if (0 == len) return true;
        
        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return false;

        DSRHTTPRecord  httpRec = readHttpFields(buffer, len);
        if (httpRec != null) {
            record.setHttpRecord(httpRec);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The passport is set even when readPassportFields returns null, so a payload with another
     * leading field id leaves the record with a null passport but still succeeds.
     */
    private boolean readPassport(DSRRecord record) throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return false;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;

        if (0 > len) {
        	throwReadFailed("readPassport", 0);
        }
        if (0 == len) return true;
        
        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return false;

        DSRPassport pass  = readPassportFields(buffer, len);
        record.setPassport(pass);
        return true;
    }


    /**
     * The return value is not used by readNextRecord. An empty payload returns false and leaves
     * the call1 unchanged.
     */
    private boolean readExternalCounters(DSRExternalRecord subrec) throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return false;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;

        if (0 > len) {
        	throwReadFailed("readExternalCounters", 0);
        }
        if (0 == len) return false;
        
        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return false;

        readExternalCountersFields(buffer, len, subrec);
        return true;
    }

    /**
     * Returns null for an empty payload, end of stream, a payload under five bytes, or a key other
     * than DSRPortalRecord.pcdIdKey. All of these simply leave the portal record unchanged.
     */
    private DSRPortalRecord readKeyValueRecord() throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return null;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;
        if (0 > len) {
        	throwReadFailed("readKeyValueRecord", 0);
        }
        if (0 == len) return null;

        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return null;

        DSRKeyValueField field = readKeyValueFields(buffer, len);

        if (field != null && Arrays.equals(field.getKey(), DSRPortalRecord.pcdIdKey)) {
            return new DSRPortalRecord(field.getValue());
        }
        return null;
    }

    /**
     * An empty payload returns null here, which makes readNextRecord drop the whole set.
     */
    private DSRExternalRecord readCall1() throws DsrReaderException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (!nextBytes(buffer, 2)) return null;

        int len = DSRConvert.twoByte2Int(buffer, 0) - 6;
        if (0 > len) {
        	throwReadFailed("readCall1", 0);
        }
        if (0 == len) return null;

        if (BUFFER_SIZE < len) {
            buffer = new byte[len];
        }

        if (!nextBytes(buffer, len)) return null;

        return readExternalFields(buffer, len);
    }

    /**
     * Fills bytes[0..numberToRead) one byte at a time. On end of stream it returns false with the
     * array only partly filled, and the caller must ignore it.
     */
    private boolean nextBytes(byte[] bytes, int numberToRead) throws IOException {
        int value;
        for (int i=0; i < numberToRead; i++) {
            if (-1 != (value = nextByte())) {
                bytes[i] = (byte) value;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only bytes that were actually read advance the position, so after end of stream the position
     * equals the number of bytes consumed.
     */
    private int nextByte() throws IOException {
        int value = in.read();
        if (-1 != value) {
        	currentFileReadPosition++;
        }
        return value;
    }
    
    /**
     * Always throws. The message carries the method name, the given index and the current stream
     * position.
     */
    private void throwReadFailed(String where, int index) throws DsrReaderException
    {
    	throw new DsrReaderException("DSRRecordsReader." + where + "(" + index + "): " +
				 "failed to read " + 2 + " bytes from " + 
				 " at position: " + currentFileReadPosition);
    }
    
    /**
     * Loops until index reaches len. Each readMainField call returns how many bytes its field
     * used, counting the id byte.
     */
    private DSRMainRecord readMainFields(byte[] buf, int start, int len) throws DsrReaderException {
        buffer = buf;
        int index = start;
        DSRMainRecord mainRec = new DSRMainRecord();

        while (index < len) {
            index += readMainField(index, mainRec);
        }
        return mainRec;
    }
    
    /**
     * Layout: field id byte, type byte, keyLen key bytes, then a string field. The key is copied
     * so it stays independent of the shared buffer.
     */
    private DSRKeyValueField readKeyValueFields(byte[] buf, int len) throws DsrReaderException {
        buffer = buf;
        int index = 0;

        if (len < 5) {
            return null;
        }

        final byte fieldId = buffer[index];

        if (fieldId != DSRConstants.fieldIdKeyValue) {
            throw new DsrReaderException("DSRreader.readKeyValueField(): unexpected field type: "
                    + buffer[index] + ". expected: " + DSRConstants.fieldIdKeyValue);
        }
        index++;

        final byte typeId = buffer[index];
        if (typeId != DSRConstants.fieldIdKeyValue) {
            throw new DsrReaderException("DSRreader.readKeyValueField(): unexpected field type: "
                                           + buffer[index] + ". expected: " + DSRConstants.fieldIdKeyValue);
        }
        index++;

        byte[] key = new byte[DSRConstants.keyLen];
        System.arraycopy(buffer, index, key, 0, key.length);
        index += key.length;

        // readStringField places the value in returnedString, which is read on the next line.
        readStringField(index);
        return new DSRKeyValueField(key, returnedString);
    }
    
    /**
     * Only the first field is examined, and it must be the request id. Any other first field, or
     * extra fields, leave the result null.
     */
    private DSRHTTPRecord readHttpFields(byte[] buf, int len) throws DsrReaderException {
        buffer = buf;
        int index = 0;

    	byte id = buffer[index];
    	index++;
    	if(id == DSRConstants.fieldIdHttpHttpRequestId) {
    		index += readStringField(index);
            if (returnedString != null) {
                DSRHTTPRecord rec = new DSRHTTPRecord();
                rec.setHttpRequestId(returnedString);
                return rec;
            }
    	}
        return null;
    }

    /**
     * Only a leading passport-bytes field is decoded. The byte array read by readByteArray is
     * passed whole to EncodeDecode.decodeBytePassport.
     */
    private DSRPassport readPassportFields(byte[] buf, int len) throws DsrReaderException {
        buffer = buf;
        int index = 0;

    	byte id = buffer[index];
    	index++;
    	if(id == DSRConstants.fieldIdPassportBytes) {
    		index += readByteArray(index);
            return EncodeDecode.decodeBytePassport(byteArray);
    	}
        return null;
    }
    
    /**
     * Parses fields until len. The connection counter (an int32, type plus four bytes) and the
     * connection id are applied to subRec. Other fields go through skipField, which returns an
     * absolute index, not a length.
     */
    private void readExternalCountersFields(byte[] buf, int len, DSRExternalRecord subRec) throws DsrReaderException {
        buffer = buf;
        int index = 0;

        while (index < len) {
        	byte id = buffer[index];
        	index++;
        	if(DSRConstants.fieldIdConnectionCounter == id) {
        		int intValue = readInt32Field(index);
        		subRec.setConnectionCounter(intValue);
                index += 5;
        	} else if(DSRConstants.fieldIdConnectionId == id) {
        		index += readByteArray(index);
        		subRec.setConnectionId(byteArray);
        	} else {
        		index = skipField(index);
        	}        	
        }
    }

    /**
     * Each readExternalSubField call returns a byte count that is added to index. Fields may come
     * in any order, and a repeated field overwrites the earlier value.
     */
    private DSRExternalRecord readExternalFields(byte[] buf, int len) throws DsrReaderException {
        buffer = buf;
        int index = 0;
        DSRExternalRecord subRec = new DSRExternalRecord();

        while (index < len) {
            index += readExternalSubField(index, subRec);
        }
        return subRec;
    }

    
    /**
     * Same field loop as readExternalFields, filling one DSRXiStatWrapper from the whole payload.
     */
    private DSRXiStatWrapper readXiData(byte[] buf, int len) throws DsrReaderException {
        buffer = buf;
        int index = 0;
        DSRXiStatWrapper xiRec = new DSRXiStatWrapper();

        while (index < len) {
            index += readXiDataField(index, xiRec);
        }
        return xiRec;
    }

    /**
     * Returns the bytes consumed, counting the id byte. Example: a string field of length 5 uses 1
     * + 3 + 5 = 9 bytes. Int32 fields add 5 after the id and int64 fields add 9.
     */
    private int readXiDataField(int bufferIndex, DSRXiStatWrapper xiRec) throws DsrReaderException {
        int        index = bufferIndex;
        long 	longValue;
        int 	intValue;
        byte id = buffer[index];
        index++;
        if(DSRConstants.fieldIdXIMessageId == id) {
          index += readStringField(index);
          xiRec.setMessageId(returnedString);
          
        } else if(DSRConstants.fieldIdXIMessageDirection == id) {
          index += readStringField(index);
          xiRec.setMessageDirection(returnedString);
          
        } else if(DSRConstants.fieldIdXIFromPartyName == id) {
          index += readStringField(index);
          xiRec.setFromPartyName(returnedString);
          
        } else if(DSRConstants.fieldIdXIFromServiceName == id) {
          index += readStringField(index);
          xiRec.setFromServiceName(returnedString);
          
        } else if(DSRConstants.fieldIdXIToPartyName == id) {
          index += readStringField(index);
          xiRec.setToPartyName(returnedString);
          
        } else if(DSRConstants.fieldIdXIToServiceName == id) {
          index += readStringField(index);
          xiRec.setToServiceName(returnedString);
          
        } else if(DSRConstants.fieldIdXIToActionName == id) {
          index += readStringField(index);
          xiRec.setToActionName(returnedString);
          
        } else if(DSRConstants.fieldIdXIToActionType == id) {
          index += readStringField(index);
          xiRec.setToActionType(returnedString);
          
        } else if(DSRConstants.fieldIdXIDeliverySemantics == id) {
          index += readStringField(index);
          xiRec.setDeliverySemantics(returnedString);
          
        } else if(DSRConstants.fieldIdXIRetryCounter == id) {
          intValue = readInt32Field(index);
            xiRec.setRetryCounter(intValue);
          index += 5;
          
        } else if(DSRConstants.fieldIdXIMessageSize == id) {
          longValue = readInt64Field(index);
            xiRec.setMessageSize(longValue);
          index += 9;
          
        } else if(DSRConstants.fieldIdXISentReceiveTimestamp == id) {
          longValue = readInt64Field(index);
          xiRec.setSentReceiveTimestamp(longValue);
          index += 9;
          
        } else if(DSRConstants.fieldIdXITransDeliveryTimestamp == id) {
          longValue = readInt64Field(index);
            xiRec.setTransDeliveryTimestamp(longValue);
          index += 9;
          
        } else if(id == DSRConstants.fieldIdXIMeasuringPointList) {
            // A measuring-point list is a nested structure, and readMeasuringPoint returns how
            // many bytes it used.
            index += readMeasuringPoint(index, xiRec);
        }
        else {
            // skipField returns an absolute index, so it is assigned, not added.
            index = skipField(index);
        }
        return index-bufferIndex;
    }
    
    /**
     * Layout: list type byte, two bytes not used, a two-byte struct count of at least 1, then per
     * struct a struct type byte, two bytes not used, and an item count that must be exactly 4. The
     * struct's values are staged with the setTemp* setters and then committed by
     * addMeasuringPoints.
     */
    private int readMeasuringPoint(int bufferIndex, DSRXiStatWrapper xiRec) throws DsrReaderException {
        int        index = bufferIndex;
        int        numberOfItems, intValue;
        long 	   longValue;
        byte fieldId;

        // Five bytes cover the list type, the two unused bytes and the two-byte count.
        checkIndex(index, 5);
        fieldId = buffer[index];
        index++;
        if(fieldId != DSRConstants.fieldTypeList) {
            throw new DsrReaderException("DsrStatisticDataReader.readMeasuringPoint(): unexpected field type: "
                    + fieldId + ". expected: " + DSRConstants.fieldTypeList);
        }

        // The value is discarded. Only the two bytes are stepped over.
        DSRConvert.twoByte2Int(buffer, index);
        index += 2;

        int numberOfStruct = DSRConvert.twoByte2Int(buffer, index);
        index += 2;

        if(numberOfStruct <= 0) {
            throw new DsrReaderException("DsrStatisticDataReader.readMeasuringPoint(): unexpected number of structures - " + numberOfStruct);
        }

        for(int i = 0; i <numberOfStruct; i++) {
            // Four bytes cover the struct type, its two unused bytes and the one-byte item count.
            checkIndex(index, 4);
            fieldId = buffer[index];
            index++;
            if(fieldId != DSRConstants.fieldTypeStruct) {
                throw new DsrReaderException("DsrStatisticDataReader.readMeasuringPoint(): unexpected field type: "
                        + fieldId + ". expected: " + 6);
            }

            DSRConvert.twoByte2Int(buffer, index);
            index += 2;

            // The count is one signed byte. Any value other than 4 throws before the items are
            // read.
            numberOfItems = buffer[index];
            index++;

            if(numberOfItems != 4) {
                    throw new DsrReaderException("DsrStatisticDataReader.readMeasuringPoint(): unexpected number of items -" + numberOfItems);
            }

            for (int j = 0; j < numberOfItems; j++) {
                checkIndex(index, 1);
                byte id = buffer[index];
                index++;
                if(DSRConstants.fieldIdXIMeasuringPoint == id) {
                  index += readStringField(index);
                  xiRec.setTempMeasuringPoint(returnedString);
                  
                } else if(DSRConstants.fieldIdXIMeasuringSequence == id) {
                  intValue = readInt32Field(index);
                    xiRec.setTempMeasuringSequence(intValue);
                  index += 5;
                  
                } else if(DSRConstants.fieldIdXIMeasuringLevel == id) {
                  intValue = readInt32Field(index);
                    xiRec.setTempMeasuringLevel(intValue);
                  index += 5;
                  
                } else if(DSRConstants.fieldIdXIMeasuringTimePeriod == id) {
                  longValue = readInt64Field(index);
                    xiRec.setTempMeasuringTimePeriod(longValue);
                  index += 9;
                }
            }
            // Commits the four staged values as one measuring point. Each struct therefore needs
            // all its items read first.
            xiRec.addMeasuringPoints();
        }
        return index - bufferIndex;
    }

    // returns the absolute index behind the skipped field
    private int skipField(int index) throws DsrReaderException {
        checkIndex(index, 1);
        if(DSRConstants.fieldTypeString == buffer[index]) { //string field
            index += readStringField(index);
        } else if(DSRConstants.fieldTypeStringUTF8 == buffer[index]) { //string field
            index += readStringField(index);
        } else if(DSRConstants.fieldTypeByteArray == buffer[index]) { //byte array field
            index += readByteArray(index);
        } else if(DSRConstants.fieldTypeInt64 == buffer[index]) { //unsigned 8
            index += 9;
        } else if(DSRConstants.fieldTypeInt32 == buffer[index]) { //unsigned 4
            index += 5;
        } else if(DSRConstants.fieldTypeByte == buffer[index]) { //unsigned 1
            index += 2;
        } else {
            throw new DsrReaderException("Unknown field Id unexpected field type: "+buffer[index]);
        }
        return index;
    }
    
    /**
     * Returns the bytes consumed, counting the id. A component-name field becomes the system id,
     * which readNextRecord checks for the portal prefix.
     */
    private int readExternalSubField(int bufferIndex, DSRExternalRecord subRecExternal) throws DsrReaderException {
        int        index = bufferIndex;
        byte id = buffer[index];
        index++;
        
        int intValue;
		if(DSRConstants.fieldIdCallTime == id) {
			intValue = readInt32Field(index);
            subRecExternal.setCallTime(intValue);
  			index += 5;
			
		} else if(DSRConstants.fieldIdSentBytes == id) {
			intValue = readInt32Field(index);
          subRecExternal.setSentBytes(intValue);
			index += 5;
			
		} else if(DSRConstants.fieldIdReceivedBytes == id) {
			intValue = readInt32Field(index);
            subRecExternal.setReceivedBytes(intValue);
			index += 5;
			
		} else if(DSRConstants.fieldIdComponentType == id) {
			index += readStringField(index);
            subRecExternal.setTypeString(returnedString);
			
		} else if(DSRConstants.fieldIdConnectionCounter == id) {
			intValue = readInt32Field(index);
	        subRecExternal.setConnectionCounter(intValue);
  			index += 5;
			
		} else if(DSRConstants.fieldIdComponentName == id) {
			index += readStringField(index);
            subRecExternal.setSystemId(returnedString);
			
		} else if(DSRConstants.fieldIdDestination == id) {
			index += readStringField(index);
            subRecExternal.setDestination(returnedString);
			
		} else if(DSRConstants.fieldIdConnectionId == id) {
			index += readByteArray(index);
	    		subRecExternal.setConnectionId(byteArray);
			
		} else if(DSRConstants.fieldIdAddInfo == id) {
			index += readStringField(index);
            subRecExternal.setAddInfo(returnedString);
			
		} else {
			index = skipField(index);
		}
        return index-bufferIndex;
    }

    /**
     * Returns the bytes consumed, counting the id. The start time arrives in seconds and is scaled
     * to milliseconds, and the millisecond field adds to the stored value. So the milliseconds
     * must come after the seconds, or the seconds field overwrites them: 12 seconds then 345 gives
     * 12345.
     */
    private int readMainField(int bufferIndex, DSRMainRecord mainRec) throws DsrReaderException {
        int        index = bufferIndex;
        byte id = buffer[index];
        index++;
        long longValue ;
        int intValue;
        
        if(DSRConstants.fieldIdStartTime == id) {
        	longValue = readInt64Field(index);
    		longValue *= 1000;
          mainRec.setStartTime(longValue); 
    		index += 9;

    	} else if(DSRConstants.fieldIdStartTimeMilliSec == id) {
    		intValue = readInt32Field(index);
    		longValue = mainRec.getStartTime();
    		longValue += intValue;
          mainRec.setStartTime(longValue); 
    		index += 5;
    		
    	} else if(DSRConstants.fieldIdService == id) {
    		intValue = readInt32Field(index);
    		mainRec.setServiceType(intValue);
  			index += 5;
            
    	} else if(DSRConstants.fieldIdActionType == id) {
    		intValue = readInt32Field(index);
          mainRec.setActionType(intValue); 
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdCpuTime == id) {
    		intValue = readInt32Field(index);
            mainRec.setCpuTime(intValue);
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdWaitTime == id) {
    		intValue = readInt32Field(index);
            mainRec.setExtTime(intValue);
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdRespTime == id) {
    		intValue = readInt32Field(index);
            mainRec.setRespTime(intValue);
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdMaxMem == id) {
    		intValue = readInt32Field(index);
            mainRec.setAllocMem(intValue);
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdDbTime == id) {
    		intValue = readInt32Field(index);
            mainRec.setDbTime(intValue);
   		index += 5;
    		
    	} else if(DSRConstants.fieldIdTransId == id) {
    		index += readStringField(index);
            mainRec.setTransId(returnedString);
    		
    	} else if(DSRConstants.fieldIdAction == id) {
    		index += readStringField(index);
            mainRec.setAction(returnedString);
    		
    	} else if(DSRConstants.fieldIdUserId == id) {
    		index += readStringField(index);
            mainRec.setUserId(returnedString);
    		
    	} else if(DSRConstants.fieldIdAddInfo == id) {
    		index += readStringField(index);
            mainRec.setAddInfo(returnedString);
    		
    	} else {
    		index = skipField(index);
    	}
    	return index-bufferIndex;
    }
    
    /**
     * Checks bounds against the shared buffer's array length, which can exceed the payload length
     * when the ten-byte buffer was reused. Writing buffer.length - count keeps idx + count from
     * overflowing int.
     */
    private void checkIndex(int idx, int count) throws DsrReaderException {
        if (idx < 0 || count < 0 || idx > buffer.length - count) {
            throw new DsrReaderException("DSRRecordsReader: field of " + count + " bytes at index " + idx +
                    " exceeds record length " + buffer.length + " at position: " + currentFileReadPosition);
        }
    }

    /**
     * Layout: type byte, two-byte length, then the bytes, decoded with the platform default
     * charset. Returns len + 3: a length of 5 consumes 8 bytes. The value is left in
     * returnedString.
     */
    private int readStringField(int idx) throws DsrReaderException {
        checkIndex(idx, 3);
        if (DSRConstants.fieldTypeString != buffer[idx]) {
            throw new DsrReaderException("DsrStatisticDataReader.readStringField(): unexpected field type: "
                    + buffer[idx] + ". expected: " + DSRConstants.fieldTypeString);
        }
        int len = DSRConvert.twoByte2Int(buffer, idx + 1);
        checkIndex(idx + 3, len);
        returnedString =  new String(buffer, idx + 3, len);
        return len + 3;
    }

    /**
     * Same three-byte header as strings. The len bytes are copied into a new byteArray, and the
     * method returns len + 3.
     */
    public int readByteArray(int idx) throws DsrReaderException {
        checkIndex(idx, 3);
        if (DSRConstants.fieldTypeByteArray != buffer[idx]) {
            throw new DsrReaderException("DsrStatisticDataReader.readStringField(): unexpected field type: "
                    + buffer[idx] + ". expected: " + DSRConstants.fieldTypeByteArray);
        }
        int len = DSRConvert.twoByte2Int(buffer, idx + 1);
        checkIndex(idx + 3, len);

        byteArray = null;
        byteArray = new byte[len];
        System.arraycopy(buffer, idx + 3, byteArray, 0, byteArray.length);
        return len + 3;
    }

    /**
     * Checks the type byte, then decodes the four bytes after it. Callers advance by 5 themselves.
     */
    private int readInt32Field(int bufferIndex) throws DsrReaderException {
        checkIndex(bufferIndex, 5);
        if (DSRConstants.fieldTypeInt32 != buffer[bufferIndex]) {
            throw new DsrReaderException("DsrStatisticDataReader.readInt32Field(): unexpected field type: "
                    + buffer[bufferIndex] + ". expected: " + DSRConstants.fieldTypeInt32);
        }
        return DSRConvert.fourByte2Int(buffer, bufferIndex + 1);
    }

    /**
     * Checks the type byte, then decodes the eight bytes after it. Callers advance by 9
     * themselves.
     */
    private long readInt64Field(int bufferIndex) throws DsrReaderException {
        checkIndex(bufferIndex, 9);
        if (DSRConstants.fieldTypeInt64 != buffer[bufferIndex]) {
            throw new DsrReaderException("DsrStatisticDataReader.readInt64Field(): unexpected field type: "
                    + buffer[bufferIndex] + ". expected: " + DSRConstants.fieldTypeInt64);
        }
        return DSRConvert.eightByte2Long(buffer, bufferIndex + 1);
    }
}
