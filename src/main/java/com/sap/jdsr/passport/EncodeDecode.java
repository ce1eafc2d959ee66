package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;

public class EncodeDecode {



	/**
	 * Auxiliary method to encode a passport to byte stream
	 * @param passport passport description
	 * @return the passport as encoded array of bytes
	 */
	public static byte[] encodeBytePassport(DSRPassport passport) {
		return encodeBytePassport( passport, null, 0);
	}

	/**
	 * Auxiliary method to encode a passport to byte stream
	 * @param passport passport description
	 * @return the passport as encoded array of bytes
	 */
	public static byte[] encodeBytePassport(DSRPassport passport, byte[] connId, int connCounter) {
		int i = 0;
		int position = 0;
		byte[] temp;

		int len = Constants.netExtPassportVer3MinLen; // length of passport fix part (without var part part)

		// add variable part length to fix part
		len += passport.getVarItemsLength();

		byte[] res = new byte[len];
		for (i = 0; i < len; i++) {
			res[i] = 0;
		}

		/*
		 *  Eye catcher(4)				
		 *  Version(1)					
		 * 	Length(2)					
		 */
		// Eye catcher(4)			
		System.arraycopy( Constants.eyeCatcher, 0, res, position, Constants.eyeCatcher1Len);
		position += Constants.eyeCatcher1Len;

		// Version(1)									
		res[position] = Constants.currentPassportVersion;
		position++;

		// Length(2)
		res[position] = (byte) (( len & 0xff00) >> 8 );
		res[++position] = (byte) ( len & 0xff );
		position++;
		
		/*
		 *  TraceFlag(2)
		 *	SystemID(32)
		 *	Service(2)
		 *	Username(32)
		 * 	ActionName(40)
		 * 	ActionType(2)
		 *	PreviousID(32)
		 * 	TransactionID(32)
		 * 	ClientNumber(3)
		 * 	SystemType(2)
		 * 	RootContextID(16) 
		 * 	ConnectionID(16)
		 * 	TransactionSubID(4)
		 */
		
		// TraceFlag(2), low byte first
		res[ ++position] = (byte) (( passport.getTraceFlag() & 0xff00) >> 8);
		res[position - 1] = (byte) (passport.getTraceFlag() & 0xff);
		position++;

		// SystemID(32)
		temp = passport.getSystemIdBytes();
		if ( temp != null )
			System.arraycopy( temp, 0, res, position, temp.length);
		position += Constants.systemIdLen;

		// Service(2)
		res[position] = (byte) (( passport.getService() & 0xff00) >> 8);
		res[position + 1] = (byte) (passport.getService() & 0xff);
		position+=Constants.serviceLen;

		// Username(32)
		temp = null;
		temp = passport.getUserIdBytes();
		if (temp != null)
			System.arraycopy( temp, 0, res, position, temp.length);
		position += Constants.userIdLen;

		// ActionName(40)
		temp = null;
		temp = passport.getActionBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.actionLen;

		// ActionType(2)
		res[position] = (byte) ((passport.getActionType() & 0xff00) >> 8);
		res[position + 1] = (byte) (passport.getActionType() & 0xff);
		position += Constants.actionTypeLen;

		// PreviousID(32)
		temp = null;
		temp = passport.getPrevSystemIdBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.prevSystemIdLen;

		// TransactionID(32)
		temp = null;
		temp = passport.getTransIdBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.transIdLen;
		
		// ClientNumber(3)
		temp = null;
		temp = passport.getClientNumberBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.clientNumberLen;

		// SystemType(2)
		res[position] = (byte) ((passport.getSystemType() & 0xff00) >> 8);
		res[position + 1] = (byte) (passport.getSystemType() & 0xff);
		position += Constants.systemTypeLen;
		
		// RootContextID(16)
		temp = null;
		temp = passport.getRootContextIdBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.rootContextLen;
		
		// ConnectionID(16)
		temp = null;
		if ( connId != null )
			temp = connId;
		else 
			temp = passport.getConnectionIdBytes();
		if (temp != null)
			System.arraycopy(temp, 0, res, position, temp.length);
		position += Constants.connectionIdLen;
		
		// TransactionSubID(4)
		int connectionCounter = 0;
		if ( connCounter != 0 )
			connectionCounter = connCounter;
		else 
			connectionCounter = passport.getConnectionCounter();
		temp = new byte[Constants.connectionCounterLen];
		ConvertHelper.int2FourByte( connectionCounter, temp, 0);
		if (temp != null)
			System.arraycopy(temp, 0, res, position, Constants.connectionCounterLen);
		position += Constants.connectionCounterLen;
		
		// end of fixed part of passport
		
		
		int tmpVarPartCount = passport.getVarItemsCount();
		byte[] tmpBytesVarItems = passport.getBytesVarItems();
		
		if ( tmpVarPartCount == 0  || tmpBytesVarItems == null ){
			/*
			 * Var Part Count = 0
			 * VarPartOffset = 0
			 */
			position += 4;
		} else {
			/*
			 * Var Part Count = number of var items
			 * VarPartOffset = position directly after the offset field
			 */
			
			// Var Part Count
			res[position] = (byte) ((tmpVarPartCount & 0xff00) >> 8);
			res[position+1] = (byte) (tmpVarPartCount & 0xff);
			position+=Constants.varPartCountLen;
			
			// VarPartOffset
			int tmpOffset = position + Constants.varPartOffsetLen;
			res[position] = (byte) (( tmpOffset & 0xff00) >> 8);
			res[position+1] = (byte) (tmpOffset & 0xff);
			position+=Constants.varPartOffsetLen;

			//Var Parts
			System.arraycopy( tmpBytesVarItems, 0, res, position, tmpBytesVarItems.length);
			position += tmpBytesVarItems.length;
		}
		
		// final eye catcher
		System.arraycopy( Constants.eyeCatcher, 0, res, position, Constants.eyeCatcher2Len);
		
		return res;
	}

	/**
	 * Auxiliary method to decode a byte stream into a passport object
	 * @param netPassport stream of bytes
	 * @return the passport created from the stream of bytes
	 */
	public static DSRPassport decodeBytePassport(byte[] netPassport) {
		int position = 0;

		byte[] sysId = null;
		byte[] prevSysId = null;
		byte[] action = null;
		byte[] userId = null;
		byte[] transId = null;

		int traceFlag = 0;
		int service = 0;
		int actionType = 0;
		byte[] rootContextId = null;
		byte[] connectionId = null;
		int connectionCounter = 0;
		byte[] clientNumber = null;
		int systemType = 0;

		int temp = 0;

		byte[] _varPart = null;
		int _varPartCount=0;

		if (null == netPassport) {
			// There is no connection passport
			return null;
		}
		if (netPassport.length < 7) {
			return null;
		}

		if ( 0 != arrayCmp(netPassport, 0, Constants.eyeCatcher, 0, Constants.eyeCatcher1Len)) {
			// The eyecatcher of passport is not OK
			return null;
		}

		position += Constants.eyeCatcher1Len;
		int version = (int) netPassport[position];
		if (0 > version) {
			version += 256;
		}

		position++;
		int len = ConvertHelper.twoByte2Int(netPassport, position);
		position+=Constants.lenLen;
		
		if ( netPassport.length != len ) {
			// Length is not OK
			return null;
		}

		if ( version == 2 ) {
			if ( Constants.netExtPassportLen != len ){
				// Length is not OK
				return null;
			}
		} else if ( version >= 3 ) {
			if ( len < Constants.netExtPassportVer3MinLen ) {
				// Length is not OK
				return null;
			}
		} else {
			return null;
		}

		if ( 0 != arrayCmp( netPassport, (len - Constants.eyeCatcher2Len), Constants.eyeCatcher, 0, Constants.eyeCatcher2Len)) {
			// The eyecatcher of passport is not OK
			return null;
		}
		
		// Traceflags(2)
		int r1 = netPassport[position + 1];
		int r2 = netPassport[position];
		if (0 > r1) {
			r1 += 256;
		}
		if (0 > r2) {
			r2 += 256;
		}
		traceFlag = (r1 * 256) + r2;

		// SystemId(32)
		position += Constants.traceFlagLen;
		for (temp = 31; temp >= 0 && 0 == netPassport[position + temp]; --temp);
		sysId = new byte[temp + 1];
		System.arraycopy( netPassport, position, sysId, 0, temp + 1);

    	// Service(2)
		position += Constants.systemIdLen;
		service = ConvertHelper.twoByte2Int(netPassport, position);

		// Username(32)
		position += Constants.serviceLen;
		for (temp = 31; temp >= 0 && 0 == netPassport[position + temp]; --temp)
			;
		userId = new byte[temp + 1];
		System.arraycopy(netPassport, position, userId, 0, temp + 1);

		// ActionName(40)
		position += Constants.userIdLen;
		for (temp = 39; temp >= 0 && 0 == netPassport[position + temp]; --temp)
			;

		action = new byte[temp + 1];
		System.arraycopy(netPassport, position, action, 0, temp + 1);

		// ActionType(2)
		position += Constants.actionLen;
		actionType = ConvertHelper.twoByte2Int(netPassport, position);

		// PreviousSystemID(32)
		position += Constants.actionTypeLen;
		for (temp = 31; temp >= 0 && 0 == netPassport[position + temp]; --temp)
			;
		prevSysId = new byte[temp + 1];
		System.arraycopy(netPassport, position, prevSysId, 0, temp + 1);

		// TransactionID(32)
		position += Constants.prevSystemIdLen;
		if (version >= 2) {
			transId = new byte[Constants.transIdLen];
			System.arraycopy(netPassport, position, transId, 0, Constants.transIdLen);
			position += Constants.transIdLen;
		}

		if ( version >= 3 ){
			
			// Client Number(3)
			clientNumber = new byte[Constants.clientNumberLen];
			System.arraycopy(netPassport, position, clientNumber, 0, Constants.clientNumberLen);
			position += Constants.clientNumberLen;
	
			// System Type(2)
			systemType = ConvertHelper.twoByte2Int(netPassport, position);
			position += Constants.systemTypeLen;
	
			//RootContextID(16)
			rootContextId = new byte[Constants.rootContextLen];
			System.arraycopy(netPassport, position, rootContextId, 0, Constants.rootContextLen);
			position += Constants.rootContextLen;
	
			//ConnectionID(16)
			connectionId = new byte[Constants.connectionIdLen];
			System.arraycopy(netPassport, position, connectionId, 0, Constants.connectionIdLen);
			position += Constants.connectionIdLen;
	
			//Connection Transaction Counter (Sub ID)(4)
			connectionCounter = ConvertHelper.fourByte2Int(netPassport, position);
			position += Constants.connectionCounterLen;
	
			_varPart = null;
			//Var Part Count(2)
			_varPartCount = ConvertHelper.twoByte2Int(netPassport, position);
			position+=Constants.varPartCountLen;
			
			if ( _varPartCount != 0 ) {
				//VarPartOffset(2)
				int varPartOffset = ConvertHelper.twoByte2Int(netPassport, position);
				position += Constants.varPartOffsetLen;
				
				// VarParts()
				if ( varPartOffset == position  ) {
					int varPartLen = netPassport.length - position - Constants.eyeCatcher2Len; //eye catcher length
					if ( varPartLen > 0 ){
						_varPart = new byte[varPartLen];
						System.arraycopy( netPassport, position, _varPart, 0, varPartLen);
					}
				}
			}
	
		}

		// create new passport instance		
		DSRPassport tmp = new DSRPassport(
				version, 
				traceFlag, 
				sysId,
				service, 
				userId, 
				action, 
				actionType, 
				prevSysId,
				transId, 
				clientNumber, 
				systemType, 
				rootContextId, 
				connectionId, 
				connectionCounter);
		
		if ( _varPart != null && _varPartCount != 0 ){
			tmp.setVarItems( _varPartCount, _varPart );
		}
		

		return tmp;
	}

	
	private static int arrayCmp(byte[] firstArray, int startPositionA,
			byte[] secondArray, int startPositionB, int numberOfBytesToCompare) {
		for (int i = 0; i < numberOfBytesToCompare; ++i) {
			if (firstArray[startPositionA + i] != secondArray[startPositionB
					+ i]) {
				return (firstArray[startPositionA + i] - secondArray[startPositionB
						+ i]);
			}
		}
		return 0;
	}



}
