/*
 * Extends XIMessageStatistics with setters for its inherited fields and with a staging area for
 * building measuring points one at a time. A caller sets the four temp values and then calls
 * addMeasuringPoints to append one point, repeating as needed. getXIData then serialises the
 * message into a caller-supplied byte array: a six-byte header, tagged fields, and a nested list
 * whose length fields are back-filled once their contents have been written.
 */
package com.sap.jdsr.statistics;

import com.sap.jdsr.shared.xi.MessageMeasuringPoint;
import com.sap.jdsr.shared.xi.XIMessageStatistics;

import java.util.ArrayList;

/**
 * Wrapper for extention of XIMessageStatistics
 */

public class DSRXiStatWrapper extends XIMessageStatistics {

  /**
   * The header is six bytes: a four-byte opcode followed by a two-byte total length, which is
   * filled in last.
   */
  private static final int headerLength = 0
 	+4	//opcode
 	+2;   //length of the message
 	
  // some fields to make it easier to set a measuring point at a time
  private String tempMeasuringPoint = null;
  /**
   * The staged values stay set after addMeasuringPoints, and only the point name is cleared. A
   * following point reuses the old sequence, level and time period unless they are set again.
   */
  private int tempMeasuringSequence = 0;
  private int tempMeasuringLevel = 0; 
  private long tempMeasuringTimePeriod = 0;
  
  //Constructors

	public DSRXiStatWrapper() {	
	}
	
  // also with measuring points
	public DSRXiStatWrapper(String messageId,String messageDirection,String fromPartyName,String fromServiceName,String toPartyName,String toServiceName,String toActionName,String toActionType, String deliverySemantics,int retryCounter,long messageSize, long sentReceiveTimestamp,long transDeliveryTimestamp, MessageMeasuringPoint[] measPoints) {
  	super(messageId, messageDirection, fromPartyName, fromServiceName,
		toPartyName, toServiceName, toActionName, toActionType,
		deliverySemantics, retryCounter, messageSize, sentReceiveTimestamp,
		transDeliveryTimestamp, measPoints);
	}
	
	// setter methods that are not included in superclass
	public void setTempMeasuringLevel(int value){
		
	  tempMeasuringLevel = value;
	  
	}
	public void setTempMeasuringPoint(String value){
		
	  tempMeasuringPoint = value;
	  
	}
	
	public void setTempMeasuringSequence(int value){
		
	  tempMeasuringSequence = value;
	  
	}
	
	public void setTempMeasuringTimePeriod(long value){
		
	  tempMeasuringTimePeriod = value;
	  
	}
	
	/**
	 * This does nothing until a point name has been staged. Clearing the name afterwards means a
	 * second call without a new name adds nothing.
	 */
	public void addMeasuringPoints(){
	  if(tempMeasuringPoint != null){
	    MessageMeasuringPoint msp = new MessageMeasuringPoint(tempMeasuringPoint, tempMeasuringSequence, tempMeasuringLevel, tempMeasuringTimePeriod);
    		// check existence of measuringPoints-list
	    if(measuringPoints == null){
	      // The inherited list is created lazily on the first added point.
	      measuringPoints = new ArrayList<>();
	    }
	    
	    measuringPoints.add(msp);
	    tempMeasuringPoint = null;
	  }
	}
	
	// setter methods not included in superclass XIMessageStatistics
  
	public void setDeliverySemantics(String value){
		
	  deliverySemantics = value;

	}

	public void setFromPartyName(String value){

	  fromPartyName = value;

	}

	public void setFromServiceName(String value){

	  fromServiceName = value;

	}

	public void setMessageDirection(String value){

	  messageDirection = value;

	}

  public void setMessageId(String value) {

    messageId = value;

  }

  public void setMessageSize(long value){

    messageSize = value;

  }

	public void setRetryCounter(int value){

	  retryCounter = value;

	}

  public void setSentReceiveTimestamp(long value) {

    sentReceiveTimestamp = value;

  }

	public void setToActionName(String value){

	  toActionName = value;

	}

	public void setToActionType(String value){

	  toActionType = value;

	}

	public void setToPartyName(String value){

	  toPartyName = value;

	}

	public void setToServiceName(String value){

	  toServiceName = value;

	}

	public void setTransDeliveryTimestamp(long value){

	  transDeliveryTimestamp = value;

	}
	
	/**
	 * Stores the object at a given start position into a given byte array.
	 * Each field is written as tag byte, type byte and value; the type is
	 * 0 for int, 1 for long, 2 for string with two byte length and 6 for list.
	 * @param dataBuffer - byte array to store the object in
	 * @param start - start position to store the object at
	 * 
	 * @return number of written bytes, 0 on error
	 */
	public int getXIData(byte[] dataBuffer, int start) {
  
	  // pos advances past every byte written, so pos - start is always the number of bytes
	  // produced so far.
	  int pos = start;
	  int valueLength = 0;
    byte[] tempArray = null;
  
	  try{
  
	    // write message-header: opcode, then space for the length written at the end
	    DSRConvert.int2FourByte(DSRConstants.recordIdXi, dataBuffer, pos);
		  
	    // Skipping the whole header leaves the two length bytes at start + 4 unwritten until the
	    // end.
	    pos = pos + headerLength;
	    // Finished writing header
  
	    // write fields
	    // messageId
	    if(getMessageId() != null){
	      // Each string field is written as a tag byte, type 2, a two-byte byte count and the
	      // bytes in the platform default charset. Null strings are left out entirely, so a reader
	      // must not expect every tag to be present.
	      tempArray = getMessageId().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIMessageId;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // messageDirection
	    if(getMessageDirection() != null){
	      tempArray = getMessageDirection().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIMessageDirection;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // fromPartyName
	    if(getFromPartyName() != null){
	      tempArray = getFromPartyName().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIFromPartyName;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // fromServiceName
	    if(getFromServiceName() != null){
	      tempArray = getFromServiceName().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIFromServiceName;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // toPartyName
	    if(getToPartyName() != null){
	      tempArray = getToPartyName().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIToPartyName;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // toServiceName
	    if(getToServiceName() != null){
	      tempArray = getToServiceName().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIToServiceName;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // toActionName
	    if(getToActionName() != null){
	      tempArray = getToActionName().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIToActionName;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // toActionType
	    if(getToActionType() != null){
	      tempArray = getToActionType().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIToActionType;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // deliverySemantics
	    if(getDeliverySemantics() != null){
	      tempArray = getDeliverySemantics().getBytes();
	      dataBuffer[pos] = DSRConstants.fieldIdXIDeliverySemantics;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeString;
	      pos++;
		    
	      DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
		    
	      pos = pos + 2;
		    
	      System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
	      pos = pos + tempArray.length;
	    }
  
	    // retry counter
	    if(getRetryCounter() != 0){
	      dataBuffer[pos] = DSRConstants.fieldIdXIRetryCounter;
	      pos++;
	      // Type 0 marks a four-byte int value.
	      dataBuffer[pos] = DSRConstants.fieldTypeInt32;
	      pos++;
		    
	      DSRConvert.int2FourByte(getRetryCounter(), dataBuffer, pos);
	      pos = pos + 4;
	    }
  
	    // messageSize
	    if(getMessageSize() != 0){
	      dataBuffer[pos] = DSRConstants.fieldIdXIMessageSize;
	      pos++;
	      // Type 1 marks an eight-byte long value.
	      dataBuffer[pos] = DSRConstants.fieldTypeInt64;
	      pos++;
	      
	      DSRConvert.long2EightByte(getMessageSize(), dataBuffer, pos);
	      pos = pos + 8;
	    }
  
	    // sentReceiveTimestamp
	    if(getSentReceiveTimestamp() != 0){
	      dataBuffer[pos] = DSRConstants.fieldIdXISentReceiveTimestamp;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeInt64;
	      pos++;
		    
	      DSRConvert.long2EightByte(getSentReceiveTimestamp(), dataBuffer, pos);
	      pos = pos + 8;
	    }
  
	    // transDeliveryTimestamp
	    if(getTransDeliveryTimestamp() != 0){
	      dataBuffer[pos] = DSRConstants.fieldIdXITransDeliveryTimestamp;
	      pos++;
	      dataBuffer[pos] = DSRConstants.fieldTypeInt64;
	      pos++;
		    
	      DSRConvert.long2EightByte(getTransDeliveryTimestamp(), dataBuffer, pos);
	      pos = pos + 8;
	    }
  
	    // measuringPoints
	    MessageMeasuringPoint[] tempMPArray = getMeasuringPoints();
	    // A null or empty measuring-point array writes no list at all.
	    if((tempMPArray != null) && (tempMPArray.length > 0)){
        
	      int lengthAdjustmentListPos = 0;
	      int finalValueListSize = 0;
	      int arraySize = tempMPArray.length;
        
	      dataBuffer[pos] = DSRConstants.fieldIdXIMeasuringPointList;
	      pos++;
        
	      // The list is written as tag 57, type 6, a two-byte length that is back-filled, a
	      // two-byte entry count, and then the entries.
	      dataBuffer[pos] = DSRConstants.fieldTypeList;  
	      pos++;
        
	      // The saved position lets the list length be written once all entries are known.
	      lengthAdjustmentListPos = pos;
        
	      pos = pos + 2;
        
	      DSRConvert.int2TwoByte(arraySize, dataBuffer, pos);
        
	      pos = pos + 2;
        
	      // Each entry is a marker byte 7, a back-filled two-byte length, the field count 4, and
	      // then four fields tagged 53 to 56.
	      for(int i = 0; i < arraySize; i++){
	        // structure entry
	        dataBuffer[pos] = DSRConstants.fieldTypeStruct;
	        pos++;
		      
	        int lengthAdjustmentStructurePos = 0;
		      
	        lengthAdjustmentStructurePos = pos;
		          
	        pos = pos + 2;
		                    
			    // number of entries in the single measuringPoint-structure
			    dataBuffer [pos] = 4;
			    pos++;
          
			    // entries of the single measuringPoint-structure
		      String temp = "";
		      // A null point name is written as a zero-length string, so all four fields are
		      // always present in each entry.
		      if(tempMPArray[i].getMeasuringPoint() != null){
            temp = tempMPArray[i].getMeasuringPoint();
          }
          tempArray = temp.getBytes();
          dataBuffer[pos] = DSRConstants.fieldIdXIMeasuringPoint;
          pos++;
          dataBuffer[pos] = DSRConstants.fieldTypeString;
          pos++;
        
          DSRConvert.int2TwoByte(tempArray.length, dataBuffer, pos);
         
          pos = pos + 2;
        
          System.arraycopy(tempArray, 0, dataBuffer, pos, tempArray.length);
          pos = pos + tempArray.length;
	          
	        // measPoint: sequence
	        dataBuffer[pos] = DSRConstants.fieldIdXIMeasuringSequence;
	        pos++;
          dataBuffer[pos] = DSRConstants.fieldTypeInt32;
          pos++;
          
          DSRConvert.int2FourByte(tempMPArray[i].getSequence(), dataBuffer, 
            pos);
          
          pos = pos + 4;
          
          // measPoint: level
          dataBuffer[pos] = DSRConstants.fieldIdXIMeasuringLevel;
          pos++;
          dataBuffer[pos] = DSRConstants.fieldTypeInt32;
          pos++;
          
          DSRConvert.int2FourByte(tempMPArray[i].getLevel(), dataBuffer, pos);
          
          pos = pos + 4;
          
          // measPoint: timePeriod
          dataBuffer[pos] = DSRConstants.fieldIdXIMeasuringTimePeriod;
          pos++;
          dataBuffer[pos] = DSRConstants.fieldTypeInt64;
          pos++;
          
          DSRConvert.long2EightByte(tempMPArray[i].getTimePeriod(), dataBuffer, 
            pos);
          
          pos = pos + 8;
		          
	        // The entry length counts from its own length field and excludes the marker byte. For
	        // a point name "ab" it is 2 + 1 + 6 + 6 + 6 + 10 = 31.
	        int finalValueStructure = 
            pos - lengthAdjustmentStructurePos;
	    
	        // Write length-value to the length-fields
	        DSRConvert.int2TwoByte(finalValueStructure, dataBuffer,
            lengthAdjustmentStructurePos);
		        
	      }
        
	      // The list length likewise includes its own two bytes and the two-byte entry count, but
	      // not the tag and type bytes.
	      finalValueListSize = pos - lengthAdjustmentListPos;
        
	      // Write length-value to the length-fields
	      DSRConvert.int2TwoByte(finalValueListSize, dataBuffer,
          lengthAdjustmentListPos);
        
	    }
        
	    // Header is finished so write length as value
	    DSRConvert.int2TwoByte(pos - start, dataBuffer, start + 4);
  
	    // The returned count and the length at start + 4 include the header. A message with only
	    // messageId "abc" gives 6 + 7 = 13.
	    valueLength = pos - start;
	    
	  }
	  catch(Exception e){
  
	    // Any exception, such as a buffer too short for the data, yields 0. Bytes written before
	    // the failure stay in dataBuffer.
	    return 0;
	  }
	
	  return valueLength;
	}
}
