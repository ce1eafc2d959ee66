/*
 * Holds the fields of a CERT sub record (trace flag, service, action, component names, user,
 * transaction and connection data) plus extra passport entries, and writes them as a tagged binary
 * record in getData. The fields can be filled by plain setters, copied from another CERT or
 * passport, parsed from a fixed-layout net passport of versions 1 to 3, or fed one entry at a time
 * through setExEntry. Each string field has a cached byte encoding beside it, and getData builds
 * any encoding that is missing. Extra entries live in two lists, one for type 3 and one for type
 * 2. getExEntry and clearExEntry search these lists together with entries built on the fly from
 * the fixed fields.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.Constants;
import com.sap.jdsr.passport.DSRPassport;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class represents a DSR Sub record of type CERT containing information about an action entry
 * occuring in an service within a trace message.
 * 
 * <font face="arial,helvetica,sanserif">
 * <table cellpadding=3 cellspacing=0 border=1 width="80%"><tr bgcolor="#ffcccc">
 * <td>Modifier and Type</td><td>Method Name Size</td>
 * <td>Description</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>addSATToTraceFlag()</em></td>
 * <td>Request SAT for this record.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>isSATSetInTraceFlag()</em></td>
 * <td>Check if SAT request is active.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>int</td>
 * <td><em>getActionType()</em></td>
 * <td>The DSR action type.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getAction()</em></td>
 * <td>The action string.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getClient()</em></td>
 * <td>The client ID of the trace context.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getCompName()</em></td>
 * <td>The name of the component identifing the origin of the trace message.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getConnectionId()</em></td>
 * <td>The ID of a connection.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>int</td>
 * <td><em>getConnectionCounter()</em></td>
 * <td>The connection counter.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getPrevCompName()</em></td>
 * <td>The name of the previous component.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getRootContextId()</em></td>
 * <td>The root context ID.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>int</td>
 * <td><em>getService()</em></td>
 * <td>The ID of the service.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getTransId()</em></td>
 * <td>The transaction ID.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>int</td>
 * <td><em>getTraceFlag()</em></td>
 * <td>An indicator of the presence of SAT and CAT sub records.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>java.lang.String</td>
 * <td><em>getUserId()</em></td>
 * <td>The ID of the end-user.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>isValid()</em></td>
 * <td>Check if the record is ready to be put.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>removeSATFromFraceFlag()</em></td>
 * <td>Remove a request for a SAT record.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>setByCertEx(DsrISubRecordCertEx)</em></td>
 * <td>Initializes this object by a source CERT.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>setByNetPassport(byte[])</em></td>
 * <td>Initializes this object by a net passport.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>setByPassport(DsrIPassport)</em></td>
 * <td>Initializes this object by a source Passport object.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>setByPassportEx(DsrIPassportEx)</em></td>
 * <td>Initializes this object by a source PassportEx object.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>setClient(java.lang.String)</em></td>
 * <td>Set client ID.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>setConnectionCounter(int)</em></td>
 * <td>Set the connection counter to write out.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>setConnectionId(java.lang.String)</em></td>
 * <td>Set the connection ID to write out.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>void</td>
 * <td><em>setTraceFlag(int)</em></td>
 * <td>Set the trace flag in this header.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>setTransId(java.lang.String)</em></td>
 * <td>Set the transaction ID.</td></tr>
 * <tr bgcolor="#e8e8e8"><td align=right>boolean</td>
 * <td><em>setUserId(java.lang.String)</em></td>
 * <td>Set the end-user's ID.</td></tr>
 * </table>
 * </font>
 */
public class DsrSubRecordCert extends DsrRecordAbstract implements DsrISubRecordCertEx {

	/**
	 * Bit set carried in the record; bit 1024 marks a SAT request, and setByNetPassport and
	 * setExEntry load it as a 16-bit value.
	 */
	private int    traceFlag = 0;
	private int    service = 0;
	private int    actionType = 0;
	private String compName = null;
	private String prevCompName = null;
	private String action = null;
	private String userId = null;
	private String transId = null;
	private String client = null;
	private String connectionId = null;
	private String rootContextId = null;
	private int    connectionCounter = 0;
	
	/**
	 * Cached default-charset encodings of the matching strings; getData writes these bytes and
	 * builds any that are null from the string.
	 */
	private byte compNameByte[] = null;
	private byte prevCompNameByte[] = null;
	private byte actionByte[] = null;
	private byte userIdByte[] = null;
	private byte transIdByte[] = null;
	private byte clientByte[] = null;
	private byte connectionIdByte[] = null;

	/**
	 * Mask of the SAT request bit (0x400) used by the three SAT helpers.
	 */
	private int satTraceBit = 1024;
	/**
	 * Entries of entry type 2, in insertion order, written by getData after the type 3 entries;
	 * the vector starts with room for five and grows by five.
	 */
	private Vector exEntriesSystemVar = new Vector( 5, 5 );
	/**
	 * Entries of entry type 3; getData writes them right after the fixed fields and before the
	 * type 2 entries.
	 */
	private Vector exEntriesAppVar = new Vector( 5, 5 );

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#clear
	 */
    @Override
    public void clear() {
		// Resets the fixed fields, byte caches and both entry lists so values from an earlier fill
		// cannot leak into the next record; the parse and copy methods call this before loading.
		traceFlag = 0;
		service = 0;
		actionType = 0;
		connectionCounter = 0;
		compName = null;
		prevCompName = null;
		action = null;
		userId = null;
		transId = null;
		client = null;
		connectionId = null;
		rootContextId = null;

		compNameByte = null;
		prevCompNameByte = null;
		actionByte = null;
		userIdByte = null;
		transIdByte = null;
		clientByte = null;
		connectionIdByte = null;
		
		exEntriesAppVar.clear();
		exEntriesSystemVar.clear();
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#isValid
	 */
    @Override
    public boolean isValid() {
		// No field is required, so every state counts as ready; the validity check in setByCertEx
		// therefore always passes for an instance of this class.
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setTraceFlag
	 */
    @Override
    public void setTraceFlag( int traceflag ) {
		traceFlag = traceflag;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#addSATToTraceFlag
	 */
    @Override
    public void addSATToTraceFlag( ) {
		// The OR keeps all other flag bits, and calling this twice gives the same value.
		traceFlag |= satTraceBit;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#removeSATFromFraceFlag
	 */
    @Override
    public void removeSATFromFraceFlag( ) {
		// ANDs with 65535 - 1024 = 64511, which clears the SAT bit and also every bit above the
		// low 16; e.g. 0x10401 becomes 0x0001.
		traceFlag &= 65535 - satTraceBit;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#isSATSetInTraceFlag
	 */
    @Override
    public boolean isSATSetInTraceFlag( ) {
		// True only when bit 1024 is set, whatever the other bits hold.
		return ( traceFlag & satTraceBit ) == satTraceBit;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getTraceFlag
	 */
    @Override
    public int getTraceFlag() {
		return traceFlag;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setService
	 */
    @Override
    public void setService( int srv ) {
		service = srv;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getService
	 */
    @Override
    public int getService() {
		return service;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setActionType
	 */
    @Override
    public void setActionType( int actiontype ) {
		actionType = actiontype;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getActionType
	 */
    @Override
    public int getActionType() {
		return actionType;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setCompName
	 */
    @Override
    public boolean setCompName( String compname ) {
		// The name passes through DsrAdmin.convertToValidComponentName first; the method always
		// returns true, and the byte cache is refreshed only when the converted name is not null.
		compName = DsrAdmin.convertToValidComponentName( compname );
		if( null == compName ) return true;
		compNameByte = compName.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getCompName
	 */
    @Override
    public String getCompName() {
		// Never returns null; an unset name reads as "n/a".
		if( null == compName ) return "n/a";
		return compName;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setPrevCompName
	 */
    @Override
    public boolean setPrevCompName( String prevcompname ) {
		// Same handling as setCompName, for the previous component.
		prevCompName = DsrAdmin.convertToValidComponentName( prevcompname );
		if( null == prevCompName ) return true;
		prevCompNameByte = prevCompName.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getPrevCompName
	 */
    @Override
    public String getPrevCompName() {
		return prevCompName;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setAction
	 */
    @Override
    public boolean setAction( String act ) {
		// Null is refused and leaves the stored action and its bytes unchanged.
		if( null == act ) return false;
		action = act;
		actionByte = act.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getAction
	 */
    @Override
    public String getAction() {
		return action;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setUserId
	 */
    @Override
    public boolean setUserId( String userid ) {
		// Null is refused and leaves the stored user ID unchanged.
		if( null == userid ) return false;
		userId = userid;
		userIdByte = userid.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#getUserId
	 */
    @Override
    public String getUserId() {
		return userId;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setByPassport
	 */
    @Override
    public void setByPassport( DsrIPassport passport ) {
		// A null passport leaves this object untouched; otherwise only the base CERT fields of the
		// passport's CERT sub record are taken over.
		if( null == passport ) return;
		clear();
		setBySubRecordCert( passport.getSubRecordCert() );
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setByNetPassport
	 */
    @Override
    public boolean setByNetPassport( byte netPassport[] ) {
		int  position=0;
		int  h;
		int  l;
		int  t;
		int  len;
		int  serviceI;
		int  version;
		int  actionTypeI;
		int  traceFlagI;
		String guidI = null;
		String componentNameI = null;
		String previousComponentNameI = null;
		String actionI = null;
		String userIdI = null;
		String connectionIdI=null;
		String clientI=null;
		
		int connectionCounterI = 0;
		int appPointer=0;
		int sysPointer=0;
		int appSize=0;
		int sysSize=0;
		int headerSize=0;
		
		// Collects each entry parsed from the variable areas; these are applied through setExEntry
		// only after all fixed fields are loaded.
		Vector dataItems = new Vector(3);
		DsrIPassportExEntry entry = DsrFactory.makeExEntry();

		// Parsing fills locals and calls clear only at the end, so a buffer rejected on the way
		// leaves the current field values as they were.
		if( null == netPassport ) return false;

		// check the 'start of record' eyeCatcher
		if( 0 != DSRPassport.arrayCmp( netPassport, 0, Constants.eyeCatcher, 0, Constants.eyeCatcher1Len ) )
			return false;
		position += Constants.eyeCatcher1Len;
		
		// take over the version byte
		version = netPassport[position];
		// Java bytes are signed, so negative values are shifted up by 256 into 0..255; e.g. byte
		// -1 becomes 255.
		if( 0 > version ) version += 256;
		position++;
		
		// take over the size bytes
		h = netPassport[position];
		if( 0 > h ) h += 256;
		l = netPassport[position+1];
		if( 0 > l ) l += 256;
		// The record length is big-endian, high byte first, so bytes 0x00 0xA0 give 160.
		len = h*256+l;
		// The buffer must hold the whole record, and the record must be at least 160 bytes long;
		// the closing eye catcher is then checked at len-4.
		if( netPassport.length < len ) return false;
		if( Constants.netActPassportLen > len ) return false;
		position += Constants.lenLen;
		
		// check the 'end of record' eyeCatcher
		if( 0 != DSRPassport.arrayCmp( netPassport, len-Constants.eyeCatcher2Len, Constants.eyeCatcher, 0, Constants.eyeCatcher2Len ) )
			return false;
		
		// take over the trace flag
		h = netPassport[position+1];
		// The trace flag is stored low byte first, unlike the length and service; bytes 0x00 0x04
		// at offsets 7 and 8 give 4*256+0 = 1024, the SAT bit.
		if( 0 > h ) h += 256;
		l = netPassport[position];
		if( 0 > l ) l += 256;
		traceFlagI = h*256+l;
		position += Constants.traceFlagLen;

		// take over the component name
		for( t = 31;
		     t >=0 && 0 == netPassport[position+t];
			 t-- ) ;
		// Text fields have fixed widths and are padded with zero bytes. The loop above walks back
		// to the last non-zero byte, so a 32-byte field holding "ABC" and 29 zeros gives t = 2 and
		// a 3-character string, and an all-zero field gives an empty string; decoding uses the
		// platform default charset.
		componentNameI = new String( netPassport, position, t+1 );
		// The component name spans offsets 9 to 40, so the service starts at 41.
		position += Constants.systemIdLen;
		
		// take over the service
		h = netPassport[position];
		if( 0 > h ) h += 256;
		l = netPassport[position+1];
		if( 0 > l ) l += 256;
		// The service is two bytes, big-endian, so it lies in 0..65535.
		serviceI = h*256+l;
		position += Constants.serviceLen;
		
		// take over the user id name
		for( t = 31; 
		     t >=0 && 0 == netPassport[position+t];
			 t-- ) ;
		userIdI = new String( netPassport, position, t+1 );
		// The user ID occupies offsets 43 to 74; the action after it is 40 bytes wide, offsets 75
		// to 114.
		position += Constants.userIdLen;
		
		// take over the action
		for( t = 39;
		     t >=0 && 0 == netPassport[position+t];
			 t-- ) ;
		actionI = new String( netPassport, position, t+1 );
		position += Constants.actionLen;
		
		// take over the action type
		h = netPassport[position];
		if( 0 > h ) h += 256;
		l = netPassport[position+1];
		if( 0 > l ) l += 256;
		// The action type sits at offsets 115 and 116, big-endian; the previous component name
		// follows at 117 to 148.
		actionTypeI = h*256+l;
		position += Constants.actionTypeLen;
		
		// take over the previous component name
		for( t = 31; 
		     t >=0 && 0 == netPassport[position+t];
			 t-- ) ;
			previousComponentNameI = new String( netPassport, position, t+1 );
		// The version 1 fixed part ends here at offset 149; later versions append more fields from
		// this point.
		position += Constants.prevSystemIdLen;
		
		// Beginning from version 2, a GUID is part of the file representation
		if( 1 != version ) {
			// Version 2 adds only a 32-byte GUID at offsets 149 to 180, which is later stored as
			// the transaction ID; versions above 3 are rejected.
			if( 2 == version ) {
				// take over the GUID
				for( t = 31;
				     t >=0 && 0 == netPassport[position+t];
					 t-- ) ;
				guidI = new String( netPassport, position, t+1 );
				position += Constants.guidLen;
			
				// Beginning from version 3, a client and remaining datas are part of the file representation
			} else if( 3 == version ) {
				// take over the GUID
				for( t = 31;
				     t >=0 && 0 == netPassport[position+t];
					 t-- ) ;
					 // Version 3 reads the same GUID, then a 3-byte client at 181, a connection ID
					 // at 184 and a two-byte connection counter at 216. Four two-byte values follow
					 // at 218, 220, 222 and 224, giving offset and size of the application and
					 // system areas (layout: DsrPassport.getNetPassportEx).
					 guidI = new String( netPassport, position, t+1 );
				position += Constants.guidLen;
				
				// take over the client
				for( t = 2; 
				     t >=0 && 0 == netPassport[position+t];
					 t-- ) ;
				// The client field is only 3 bytes wide, offsets 181 to 183.
				clientI = new String( netPassport, position, t+1 );
				position += Constants.clientLen;
	
				// take over the connection ID
				for( t = 31;
				     t >=0 && 0 == netPassport[position+t];
					 t-- ) ;
				connectionIdI = new String( netPassport, position, t+1 );
				position += Constants.guidLen;
	
				// take over the connection counter
				connectionCounterI = DsrAdmin.twoByte2Int( netPassport, position );
				position += 2;
				
				// take over the variable field offset and counter
				appPointer = DsrAdmin.twoByte2Int( netPassport, position );
				position += Constants.blockPointerLen;
				
				appSize = DsrAdmin.twoByte2Int( netPassport, position );
				position += Constants.blockSizeLen;
				
				sysPointer = DsrAdmin.twoByte2Int( netPassport, position );
				position += Constants.blockPointerLen;
				
				sysSize = DsrAdmin.twoByte2Int( netPassport, position );
				position += Constants.blockSizeLen;
				
				// check for too low entries
				if( 0 > appPointer ) appPointer = 0;
				// Negative offsets or sizes become 0, which switches the area off, because the
				// checks below need both values to be positive.
				if( 0 > appSize ) appSize = 0;
				if( 0 > sysPointer ) sysPointer = 0;
				if( 0 > sysSize ) sysSize = 0;
				
				// check app data offset and size 
				position = appPointer;
				// The application area is read only when offset and size are positive, the area
				// fits in the buffer, and it starts at or after len, outside the fixed record;
				// e.g. len 260, appPointer 260 and appSize 20 need a buffer of at least 280 bytes.
				if( 0 < appPointer && 0 < appSize &&
				    netPassport.length >= appPointer + appSize && // check for too large entries
				    len <= appPointer)
				{
					// Skips the first byte of the area; the two bytes after it hold the area size,
					// which must equal appSize or the whole passport is rejected.
					position++;
					
					headerSize = DsrAdmin.twoByte2Int( netPassport, position );
					position += Constants.blockHeaderSizeLen;
					
					if( headerSize != appSize )
						return false;
						
					// fill in app vars
					while( position - appPointer < appSize ) {
						
						// Each call returns the position after the entry it parsed; on any failure
						// the scan moves one byte ahead and retries, so unreadable bytes are
						// skipped instead of ending the loop, which stops once position -
						// appPointer reaches appSize.
						try {
							position = entry.setAppVariableByNetRepersentation( netPassport, position );
						} catch( Exception e ) {
							position++;
							continue;
						}
						
						dataItems.add( entry );
						entry = DsrFactory.makeExEntry();
					}
				}
				
					
					
				// check sys data offset and size
				position = sysPointer;
				// The system area has the same checks plus one more: it must start at or after the
				// end of the application area, so the two areas cannot overlap.
				if( 0 < sysPointer && 0 < sysSize &&
				    netPassport.length >= sysPointer + sysSize &&
					appPointer + appSize <= sysPointer && // check for too large entries
				    len <= sysPointer ){
					
					// Same framing as the application area: one skipped byte, then a two-byte size
					// that must equal sysSize.
					position++;
					
					headerSize = DsrAdmin.twoByte2Int( netPassport, position );
					position += Constants.blockHeaderSizeLen;
					
					if( headerSize != sysSize )
						return false;
						
					// fill in sys vars
					while( position - sysPointer < sysSize ) {
						
						// Same skip-one-byte recovery as for the application entries.
						try {
							position = entry.setSysVariableByNetRepersentation( netPassport, position );
						} catch( Exception e ) {
							position++;
							continue;
						}
						
						dataItems.add( entry );
						entry = DsrFactory.makeExEntry();
					}
				}
			} else
				return false;
		}
		
		// initalize this object
		clear();
		// Parsed values are applied only now, after clear. setAction and setUserId refuse only
		// null, and the strings built above are never null, so these checks pass for every buffer
		// that got this far.
		if( false == setAction( actionI ) ) return false;
		if( false == setUserId( userIdI ) ) return false;
		if( false == setPrevCompName( previousComponentNameI ) ) return false;
		if( false == setCompName( componentNameI ) ) return false;
		actionType = actionTypeI;
		service = serviceI;
		// These numbers are assigned directly, without the setters.
		traceFlag = traceFlagI;
		
		if( 1 != version ) {
			// Version 2 brings only the GUID, stored as the transaction ID; version 3 also brings
			// client and connection data, but no root context.
			if( 2 == version )
				transId = guidI;
			
			else if( 3 == version ) {
				transId = guidI;
				client = clientI;
				connectionId = connectionIdI;
				connectionCounter = connectionCounterI;
				
				// set additional data items
				len = dataItems.size();
				// Entries are applied in parse order, and any entry setExEntry rejects is dropped
				// without failing the parse; a type 1 entry here overwrites the fixed field loaded
				// just above.
				for( t = 0; t < len; t++) {
					try {
						setExEntry( ( DsrIPassportExEntry ) dataItems.get( t ) );
					} catch( Exception ec ) {
						;
					}
				}
			} 
		} 
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCert#setBySubRecordCert
	 */
    @Override
    public void setBySubRecordCert( DsrISubRecordCert certSubRecord ) {
		// A null source leaves this object unchanged. Otherwise the object is cleared and only
		// trace flag, action type, service, component names, action and user ID are copied, so
		// transaction, client and connection data and the extra entries end up empty.
		if( null == certSubRecord ) return;

		clear();
		traceFlag = certSubRecord.getTraceFlag();
		actionType = certSubRecord.getActionType();
		service = certSubRecord.getService();
		// The copy goes through the setters, so a null action or user ID in the source stays null
		// here, and both component names pass through convertToValidComponentName again.
		setCompName( certSubRecord.getCompName() );
		setPrevCompName( certSubRecord.getPrevCompName() );
		setAction( certSubRecord.getAction() );
		setUserId( certSubRecord.getUserId() );
	}

	/**
	 * @see com.sap.jdsr.writer.DsrRecordAbstract#getData
	 */
    protected int getData( byte buf[], int offset ) {
		// Writes the record at buf[offset] and returns its length in bytes, or 0 if anything
		// throws, e.g. when buf is too small; the caller must size buf for every field and entry.
		int pos = offset;
		int i;
		try {
		// Writes a four-byte placeholder and reserves six header bytes; the two bytes at offset+4
		// are overwritten at the end with the real record length.
		DsrAdmin.int2FourByte( DsrAdmin.recordIdCert, buf, pos ); pos+=6; // dummy length

		// Numeric fields are written only when non-zero, each as a tag byte, a 0 byte and a
		// four-byte value from int2FourByte, 6 bytes in all; e.g. service 5 adds 6 bytes.
		if( 0 != traceFlag ) {
			buf[pos] = DsrAdmin.fieldIdTraceFlag; pos++;
			buf[pos] = DsrAdmin.fieldTypeInt32; pos++;
			DsrAdmin.int2FourByte( traceFlag, buf, pos ); pos+= 4;
		}

		if( 0 != service ) {
			buf[pos] = DsrAdmin.fieldIdService; pos++;
			buf[pos] = DsrAdmin.fieldTypeInt32; pos++;
			DsrAdmin.int2FourByte( service, buf, pos ); pos+= 4;
		}

		if( 0 != actionType ) {
			buf[pos] = DsrAdmin.fieldIdActionType; pos++;
			buf[pos] = DsrAdmin.fieldTypeInt32; pos++;
			DsrAdmin.int2FourByte( actionType, buf, pos ); pos+= 4;
		}

		if( 0 != connectionCounter ) {
			buf[pos] = DsrAdmin.fieldIdConnectionCounter; pos++;
			buf[pos] = DsrAdmin.fieldTypeInt32; pos++;
			DsrAdmin.int2FourByte( connectionCounter, buf, pos ); pos+= 4;
		}

		// String fields are written only when non-null, as a tag byte, a 2 byte, a two-byte length
		// and the encoded bytes, building any missing cache first; a 4-byte name adds 1+1+2+4 = 8
		// bytes.
		if( null != compName ) {
			if( null == compNameByte ) compNameByte = compName.getBytes();
			buf[pos] = DsrAdmin.fieldIdComponentName; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( compNameByte.length, buf, pos ); pos+= 2;
			System.arraycopy( compNameByte, 0, buf, pos, compNameByte.length ); pos+= compNameByte.length;
		}

		if( null != prevCompName ) {
			if( null == prevCompNameByte ) prevCompNameByte = prevCompName.getBytes();
			buf[pos] = DsrAdmin.fieldIdPrecComponentName; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( prevCompNameByte.length, buf, pos ); pos+= 2;
			System.arraycopy( prevCompNameByte, 0, buf, pos, prevCompNameByte.length ); pos+= prevCompNameByte.length;
		}

		if( null != action ) {
			if( null == actionByte ) actionByte = action.getBytes();
			buf[pos] = DsrAdmin.fieldIdAction; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( actionByte.length, buf, pos ); pos+= 2;
			System.arraycopy( actionByte, 0, buf, pos, actionByte.length ); pos+= actionByte.length;
		}

		if( null != userId ) {
			if( null == userIdByte ) userIdByte = userId.getBytes();
			buf[pos] = DsrAdmin.fieldIdUserId; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( userIdByte.length, buf, pos ); pos+= 2;
			System.arraycopy( userIdByte, 0, buf, pos, userIdByte.length ); pos+= userIdByte.length;
		}  

		if( null != transId ) {
			if( null == transIdByte ) transIdByte = transId.getBytes();
			buf[pos] = DsrAdmin.fieldIdTransId; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( transIdByte.length, buf, pos ); pos+= 2;
			System.arraycopy( transIdByte, 0, buf, pos, transIdByte.length ); pos+= transIdByte.length;
		}

		if( null != client ) {
			if( null == clientByte ) clientByte = client.getBytes();
			buf[pos] = DsrAdmin.fieldIdClient; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( clientByte.length, buf, pos ); pos+= 2;
			System.arraycopy( clientByte, 0, buf, pos, clientByte.length ); pos+= clientByte.length;
		}

		if( null != connectionId ) {
			if( null == connectionIdByte ) connectionIdByte = connectionId.getBytes();
			buf[pos] = DsrAdmin.fieldIdConnectionId; pos++;
			buf[pos] = DsrAdmin.fieldTypeString; pos++;
			DsrAdmin.int2TwoByte( connectionIdByte.length, buf, pos ); pos+= 2;
			System.arraycopy( connectionIdByte, 0, buf, pos, connectionIdByte.length ); pos+= connectionIdByte.length;
		}

		// add entries
		DsrIPassportExEntry e;
		int l;
		byte s[];
		int k;
		
		// Extra entries are copied as their prebuilt file representation, made by setExEntry
		// before storing; application entries come before system entries, and entries of size 0
		// are left out.
		l = exEntriesAppVar.size();
		for( i = 0; i < l; i++ ) {
			e = ( DsrIPassportExEntry ) exEntriesAppVar.get( i );
			s = e.getFileRepresentation();
			k = e.getFileRepresentationSize();
			if( 0 < k ) {
				System.arraycopy( s, 0, buf, pos, k );
				pos += k;
			}
		}
		
		l = exEntriesSystemVar.size();
		for( i = 0; i < l; i++ ) {
			e = ( DsrIPassportExEntry ) exEntriesSystemVar.get( i );
			s = e.getFileRepresentation();
			k = e.getFileRepresentationSize();
			if( 0 < k ) {
				System.arraycopy( s, 0, buf, pos, k );
				pos += k;
			}
		}

		// write the record length
		DsrAdmin.int2TwoByte( pos-offset, buf, offset+4 );  // should be max 2^16-1
		} catch( Exception exceptionx ) {
			// Any failure, including the final length write, makes the method report 0 bytes;
			// bytes already written to buf stay in place.
			return 0;
		};
		// The length includes the six header bytes; e.g. a record with only service set is 6 + 6 =
		// 12 bytes.
		return pos-offset;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#getClient
	 */
	@Override
	public String getClient() {
		return client;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setClient
	 */
	@Override
	public boolean setClient(String client) {
		// Null is refused and keeps the previous client.
		if( null == client ) return false;
		this.client = client;
		clientByte = client.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setConnectionId
	 */
	@Override
	public boolean setConnectionId(String connectionId) {
		// Null is refused and keeps the previous connection ID.
		if( null == connectionId ) return false;
		this.connectionId = connectionId;
		connectionIdByte = connectionId.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#getConnectionId
	 */
	@Override
	public String getConnectionId() {
		return connectionId;
	}

    /**
     * This function sets the application root context ID which can be used by correlated complex
	 * traces spanning across several traces and several parts of a distributed application entity.
     * Use the function <code>setTransId</code> to set the transaction ID with an established GUID 
     * string format.
     * @param rootContextId The application root context ID.
     * @return <code>false</code> if <code>rootContextId</code> is <code>null</code>.
     * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setTransId
	 */
	public boolean setRootContextId(String rootContextId) {
		if( null == rootContextId ) return false;
		this.rootContextId = rootContextId;
		return true;
	}
	
	/**
	 * This function retrieves the application root context ID which can be used by correlated complex
	 * traces spanning across several traces and several parts of a distributed application entity.
     * This function might return <code>null</code> in case the information was not set.
	 */
	public String getRootContextId() {
		return rootContextId;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setConnectionCounter
	 */
	@Override
	public void setConnectionCounter(int counter) {
		connectionCounter = counter;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#getConnectionCounter
	 */
	@Override
	public int getConnectionCounter() {
		return connectionCounter;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#getTransId
	 */
	@Override
	public String getTransId() {
		return transId;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setTransId
	 */
	@Override
	public boolean setTransId(String transId) {
		// Null is refused and keeps the previous transaction ID.
		if( null == transId ) return false;
		this.transId = transId;
		transIdByte = transId.getBytes();
		return true;
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setExEntry
	 */
	@Override
	public void setExEntry(DsrIPassportExEntry entry) throws DsrExceptionFormat {
		// Null entries are refused with DsrExceptionFormat instead of a NullPointerException.
		if( null == entry ) throw new DsrExceptionFormat( "Entry parameter is null." );

		// The file representation is built before the entry is inspected, so getData can later
		// copy it from the stored entry.
		entry.makeFileRepresentation();

		try {
			// Type 1 entries map onto fixed fields by data item ID: 1 action, 2 transaction ID, 3
			// user ID, 4 component name, 5 previous component name, 6 action type, 7 trace flag, 8
			// service, 9 client. String fields get their byte cache refreshed, any other ID is
			// refused, and every exception is rethrown as DsrExceptionFormat with the original
			// message.
			if( 1 == entry.getEntryType() ) {
				     if( 2 == entry.getDataItemId() ) {
						transId = entry.getGuidValue();
						transIdByte = transId.getBytes();
					}
				else if( 3 == entry.getDataItemId() ) {
					userId = entry.getStringValue();
					userIdByte = userId.getBytes();
				}
				else if( 1 == entry.getDataItemId() ) {
					action = entry.getStringValue();
					actionByte = action.getBytes();
				}
				else if( 5 == entry.getDataItemId() ) {
					prevCompName = entry.getStringValue();
					prevCompNameByte = prevCompName.getBytes();
				}
				else if( 4 == entry.getDataItemId() ) {
					compName = entry.getStringValue();
					compNameByte = compName.getBytes();
				}
				else if( 8 == entry.getDataItemId() )
					service = entry.getInt32Value();
				else if( 7 == entry.getDataItemId() )
					traceFlag = entry.getUInt16Value();
				else if( 6 == entry.getDataItemId() )
					actionType = entry.getInt32Value();		
				else if( 9 == entry.getDataItemId() ) {
					client = entry.getStringValue();
					clientByte = client.getBytes();
				} else
					throw new DsrExceptionFormat( "Unexpected data item id " + 
						entry.getDataItemId() + " of system fixed field." );
				return;
			}
		} catch( Exception ex ) {
			throw new DsrExceptionFormat( ex.getMessage() );
		}
		try {
				 // Type 3 entries go to the application list and type 2 entries to the system
				 // list, each stored as the result of dublicate instead of the caller's object;
				 // other types are refused, and adding the same entry twice stores it twice.
				 if( 3 == entry.getEntryType() )
				exEntriesAppVar.add( entry.dublicate() );
			else if( 2 == entry.getEntryType() )
				exEntriesSystemVar.add( entry.dublicate() );
			else
				throw new DsrExceptionFormat( "Unknown entry type: " + entry.getEntryType() );
		} catch( Exception ex ) {
			throw new DsrExceptionFormat( ex.getMessage() );
		}
	}

	/**
	 * Builds fresh entries from the fixed fields with the same data item IDs as setExEntry, so
	 * filtering can treat fixed fields like stored entries. Zero numbers and null strings get no
	 * entry, an entry whose setup throws is left out, and changing a returned entry does not
	 * change this record.
	 */
	private ArrayList getSystemFixedEntries() {
		ArrayList a = new ArrayList();

		// Value type 1 goes with 32-bit values, 2 with the 16-bit trace flag, 3 with the GUID
		// transaction ID and 4 with strings.
		if( 0 != service ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try{
			en.setEntryType( 1 );
			en.setDataItemId( 8 );
			en.setValueType( 1 );
			en.setInt32Value( service );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( 0 != traceFlag ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try{
			en.setEntryType( 1 );
			en.setDataItemId( 7 );
			en.setValueType( 2 );
			en.setUInt16Value( traceFlag );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( 0 != actionType ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 6 );
			en.setValueType( 1 );
			en.setInt32Value( actionType );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != compName ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 4 );
			en.setValueType( 4 );
			en.setStringValue( compName );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != prevCompName ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 5 );
			en.setValueType( 4 );
			en.setStringValue( prevCompName );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != action ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 1 );
			en.setValueType( 4 );
			en.setStringValue( action );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != userId ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 3 );
			en.setValueType( 4 );
			en.setStringValue( userId );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != client ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 9 );
			en.setValueType( 4 );
			en.setStringValue( client );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		if( null != transId ) {
			DsrIPassportExEntry en = new DsrPassportExEntry();
			try {
			en.setEntryType( 1 );
			en.setDataItemId( 2 );
			en.setValueType( 3 );
			en.setGuidValue( transId );
			a.add( en );
			} catch( Exception ex ) {}
		}
		
		return a;
	}

	/**
	 * Resets the fixed field with the given data item ID, string fields together with their byte
	 * cache; an unknown ID changes nothing.
	 */
	private void clearSystemFixedDataItem( int id ) {
		     if( 8 == id ) service = 0;
		else if( 7 == id ) traceFlag = 0;
		else if( 6 == id ) actionType = 0;
		else if( 4 == id ) { compName = null; compNameByte = null; }
		else if( 5 == id ) { prevCompName = null; prevCompNameByte = null; }
		else if( 1 == id ) { action = null; actionByte = null; }
		else if( 3 == id ) { userId = null; userIdByte = null; }
		else if( 2 == id ) { transId = null; transIdByte = null; }
		else if( 9 == id ) { client = null; clientByte = null; }
	}

	/**
	 * Adds the fixed-field entries matching the filter to a; with clear set, the field behind each
	 * match is reset as well. All entries are built before any field is reset, so every match is
	 * still returned.
	 */
	private void filterSystemFixed( ArrayList a, DsrIPassportExEntry entryFilter, boolean clear ) {
		ArrayList fields = getSystemFixedEntries();
		DsrIPassportExEntry e;
		int l = fields.size();
		for( int i = 0; i < l; i++ ) {
			e = ( DsrIPassportExEntry ) fields.get( i );
			if( exEntryMatch( entryFilter, e ) ) {
				a.add( e );
				if( clear ) {
					try {
						clearSystemFixedDataItem( e.getDataItemId() );
					} catch( Exception ex ) {}
				}
			}
		}
	}
	
	/**
	 * Adds matching type 2 entries to a and, with clear set, removes them from the list.
	 */
	private void filterSystemVariable( ArrayList a, DsrIPassportExEntry entryFilter, boolean clear ) {
		DsrIPassportExEntry e;
		int l = exEntriesSystemVar.size();
		for( int i = 0; i < l; i++ ) {
			e = ( DsrIPassportExEntry )  exEntriesSystemVar.get( i );
			if( exEntryMatch( entryFilter, e ) ) {
				a.add( e );
				if( clear ) {
					try {
						// After a removal the next entry has moved to index i, so i and l step
						// back to recheck it; e.g. with two matching entries, removing index 0
						// sets i to -1 and l to 1, and the loop then finds the second at index 0.
						exEntriesSystemVar.removeElementAt( i );
						i--;
						l--;
					} catch( Exception ex ) {}
				}
			}
		}
	}
	
	/**
	 * Same as filterSystemVariable, for the type 3 list.
	 */
	private void filterApplicationVariable( ArrayList a, DsrIPassportExEntry entryFilter, boolean clear ) {
		DsrIPassportExEntry e;
		int l = exEntriesAppVar.size();
		for( int i = 0; i < l; i++ ) {
			e = ( DsrIPassportExEntry )  exEntriesAppVar.get( i );
			if( exEntryMatch( entryFilter, e ) ) {
				a.add( e );
				if( clear ) {
					try {
						exEntriesAppVar.removeElementAt( i );
						i--;
						l--;
					} catch( Exception ex ) {}
				}
			}
		}
	}
		
	/**
	 * Gathers matching entries from the fixed fields, the type 2 list and/or the type 3 list into
	 * a new array, which is empty when nothing matches; with clear set, whatever matched is also
	 * removed or reset.
	 */
	private DsrIPassportExEntry[] iGetExEntry(DsrIPassportExEntry entryFilter, boolean clear) throws DsrExceptionNotSpecified {
		ArrayList a = new ArrayList();

		// first try to filter by entry type
		try {
			int entryType = entryFilter.getEntryType();
				 // A filter with entry type 1, 2 or 3 searches only that source; any other type
				 // searches nothing.
				 if( 1 == entryType )
				filterSystemFixed( a, entryFilter, clear );
			else if( 2 == entryType )
				filterSystemVariable( a, entryFilter, clear );
			else if( 3 == entryType )
				filterApplicationVariable( a, entryFilter, clear );
		} catch( Exception ex ) { // we cannot specify the entry type -> filter all
			// A filter without a readable entry type searches all three sources in the order
			// fixed, system, application, which is also the order of the result; a null filter
			// lands here too, and its match checks all fall through, so it matches everything.
			filterSystemFixed( a, entryFilter, clear );
			filterSystemVariable( a, entryFilter, clear );
			filterApplicationVariable( a, entryFilter, clear );
		}
		
		DsrIPassportExEntry[] r = new DsrIPassportExEntry[a.size()];
		for( int i = 0; i < a.size(); i++ )
			r[i] = ( DsrIPassportExEntry ) a.get( i );
		return r;
	}
	
	// A field the filter does not provide matches any entry; a field the entry
	// cannot provide while the filter does makes the match fail.
	private boolean exEntryMatch( DsrIPassportExEntry filter, DsrIPassportExEntry entry ) {
		// Attributes are compared in order: data item ID, application ID, value type, 16-bit
		// value, 32-bit value, GUID, string. GUID and string compare ignoring case, so a filter
		// carrying only data item ID 3 matches the user ID entry whatever its text, and a filter
		// string "abc" matches "ABC".
		int fi, en = 0;
		String fis, ens;

		// Data item ID matching
		try {
			fi = filter.getDataItemId(); 
			try {
				en = entry.getDataItemId(); 
			} catch( Exception ex ) { return false; }
			if( fi != en ) return false;
		} catch( Exception ex ) {}

		// Application id matching
		try {
			fi = filter.getApplicationId(); 
			try {
				en = entry.getApplicationId(); 
			} catch( Exception ex ) { return false; }
			if( fi != en ) return false;
		} catch( Exception ex ) {}

		// Value type ID matching
		try {
			fi = filter.getValueType(); 
			try {
				en = entry.getValueType(); 
			} catch( Exception ex ) { return false; }
			if( fi != en ) return false;
		} catch( Exception ex ) {}

		try {
			fi = filter.getUInt16Value(); 
			try {
				en = entry.getUInt16Value(); 
			} catch( Exception ex ) { return false; }
			if( fi != en ) return false;
		} catch( Exception ex ) {}

		try {
			fi = filter.getInt32Value(); 
			try {
				en = entry.getInt32Value(); 
			} catch( Exception ex ) { return false; }
			if( fi != en ) return false;
		} catch( Exception ex ) {}

		try {
			fis = filter.getGuidValue(); 
			try {
				ens = entry.getGuidValue(); 
			} catch( Exception ex ) { return false; }
			if( 0 != fis.compareToIgnoreCase( ens ) ) return false;
		} catch( Exception ex ) {}

		try {
			fis = filter.getStringValue(); 
			try {
				ens = entry.getStringValue(); 
			} catch( Exception ex ) { return false; }
			// The string comparison decides the result directly; when the filter provides no
			// string, the catch below returns true for any entry that passed the earlier checks.
			return ( 0 == fis.compareToIgnoreCase( ens ) );		
		} catch( Exception ex ) {
			return true;
		}
	}


	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#getExEntry
	 */
	@Override
	public DsrIPassportExEntry[] getExEntry(DsrIPassportExEntry entryFilter) throws DsrExceptionNotSpecified {
		// Read-only search: nothing is removed or reset.
		return iGetExEntry( entryFilter, false );
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#clearExEntry
	 */
	@Override
	public DsrIPassportExEntry[] clearExEntry(DsrIPassportExEntry entryFilter) throws DsrExceptionNotSpecified {
		// Returns what matched and removes it: stored entries leave their lists and matching fixed
		// fields are reset.
		return iGetExEntry( entryFilter, true );
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#clearExEntry
	 */
	@Override
	public void clearExEntry() {
		// Only the extra entries are dropped; fixed fields keep their values.
		exEntriesAppVar.clear();
		exEntriesSystemVar.clear();
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setByPassportEx
	 */
	@Override
	public void setByPassportEx(DsrIPassportEx passport) throws DsrExceptionFormat {
		// Null input is refused with DsrExceptionFormat.
		if( null == passport ) throw new DsrExceptionFormat( "Parameter 'passport' is null." );
		
		DsrIPassportExEntry[] e;
		// A failure to read the entries is reported as a passport without data.
		try { e = passport.getAllEntry(); }
		catch( Exception ex ) {
			throw new DsrExceptionFormat( "Passport contains no data." );
		}
		
		int i;
		int s = e.length;
		
		boolean atLeastOneDataItemCaught = false;
		// Entries are merged into the current state without clear, so fields the passport lacks
		// keep their values; each rejected entry is skipped.
		for( i = 0; i < s; i++ ) {
			try {
				setExEntry( e[i] );
				atLeastOneDataItemCaught = true;
			} catch( Exception ex ) {
				;
			}
		}
		
		// Returns normally once any entry was accepted; a passport with no entries, or with only
		// rejected ones, ends in DsrExceptionFormat.
		if( atLeastOneDataItemCaught )
			return;

		throw new DsrExceptionFormat( "Passport contains no valid data." );
	}

	/**
	 * @see com.sap.jdsr.writer.DsrISubRecordCertEx#setByCertEx
	 */
	@Override
	public void setByCertEx(DsrISubRecordCertEx cert) throws DsrExceptionFormat {
		if( null == cert ) throw new DsrExceptionFormat( "Parameter 'cert' is null." );

		// The result of cert.isValid decides acceptance; for an instance of this class it is
		// always true.
		if( !cert.isValid() ) throw new DsrExceptionFormat( "Parameter cert record invalid." );
		
		// Starts from a cleared state with the base fields copied, then takes transaction ID and
		// client straight from cert; their byte caches stay null, so getData builds them when
		// writing.
		setBySubRecordCert( cert );
		transId = cert.getTransId();
		client = cert.getClient();
		
		DsrIPassportExEntry[] e;
		int i;
		try {
			// A new entry from DsrFactory.makeExEntry serves as the filter; if the search throws,
			// the record keeps only the fields copied above.
			e = cert.getExEntry( DsrFactory.makeExEntry() );
		} catch( Exception ex ) { return ; }
		
		for( i = 0; i < e.length; i++) {
			try {
				int etype = e[i].getEntryType();
					 // Only type 3 and type 2 results are stored, added as returned without
					 // dublicate; type 1 results are ignored because those fields were copied
					 // above.
					 if( 3 == etype )
					exEntriesAppVar.add( e[i] );
				else if( 2 == etype )
					exEntriesSystemVar.add( e[i] );
			} catch( Exception ex ) {
			}
		}
	}
}
