package com.sap.jdsr.passport;

import com.sap.jdsr.statistics.DSRConstants;
import com.sap.jdsr.statistics.DSRConvert;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrISubRecordCert;
import com.sap.jdsr.writer.DsrSubRecordCert;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the DSR passport for record out
 */
public class DSRPassport implements DsrIPassport {

	// length of the body header
	private final static int headerLength = 6;
	// tracer information
	private int traceFlag = 0x0;
	// tracer service type
	private int serviceType = 0x0;
	// action type
	private int actionType = 0;
	// system id (SLD entry e.g. "demoV100S00")
	private String systemId = null;
	// system id of the previous system (SLD entry)
	private String prevSystemId = null;
	// software action
	private String action = null;
	// SAP user id
	private String userId = null;
	// SAP record guid (can be used to relate requests, steps )
	private String transId = null;
	// SAP client number from current work context
	private String client = null;
	// connection identifier as hexadecimal string (to keep SAP & DL DSR writer sample in sync)
	private String connectionId = null;
	// context identifier as hexadecimal string (to keep SAP & DL DSR writer sample in sync)
	private String rootContextId = null;
	// sap specific connection counter value (dont care this internal use)
	protected int connectionCounter = 0;

	// raw byte data
	private byte[] systemIdByte = null;
	// raw byte data
	private byte[] prevSystemIdByte = null;
	// raw byte data
	private byte[] actionByte = null;
	// raw byte data
	private byte[] userIdByte = null;
	// raw byte data
	private byte[] transIdByte = null;
	// raw byte data
	private byte[] clientByte = null;
	// raw byte data
	protected byte[] connectionIdByte = null;
	// type of the subrecord generator
	private int systemType = 2; // BSP_TASK (0), BSP_COMP (1), KERNEL (2)
	// raw byte data
	private byte[] rootContextIdByte = null;
	// trace flag bit of a SAT request
	private static final int satTraceBit = 1024;
	
	/**
	 * ArrayList with DSRPassportApplVarPart elements
	 */
	private ArrayList varItems = new ArrayList();
	/**
	 * Length of the varItems
	 */
	private int varItemsLength = 0;
	/**
	 * Number of varItems datasets
	 */
	private int varItemsCount = 0;
	
	
	/**
	 * {@inheritDoc}
	 */
	public void clear() {
		traceFlag = 0;
		serviceType = 0;
		actionType = 0;
		systemId = null;
		prevSystemId = null;
		action = null;
		userId = null;
		transId = null;
		client = null;
		connectionId = null;
		rootContextId = null;
		connectionCounter = 0;
		systemIdByte = null;
		prevSystemIdByte = null;
		actionByte = null;
		userIdByte = null;
		transIdByte = null;
		clientByte = null;
		connectionIdByte = null;
		systemType = 2;
		rootContextIdByte = null;
		varItems.clear();
		varItemsLength = 0;
		varItemsCount = 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isValid() {
		// perhaps it can be used to check if the current passport can be used (e.g. correct user id)
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean setByNetPassport(byte[] netPassport) {
		DSRPassport pass = EncodeDecode.decodeBytePassport(netPassport);		
		if (pass == null) {
			return false;
		}
		this.setPassport(pass);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getNetPassport() {
		return EncodeDecode.encodeBytePassport(this);
	}
	
	/**
	 * Encode the passport with the given connection id and counter
	 * @param connId connection id bytes
	 * @param connectionCounter connection counter
	 * @return encoded passport bytes
	 */
	public byte[] getNetPassport(byte[] connId, int connectionCounter) {
		return EncodeDecode.encodeBytePassport(this, connId, connectionCounter);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByPassport(DsrIPassport passport) {
		if (null == passport) {
			return;
		}
		// GUID must be given
		if (null == passport.getTransId()) {
			return;
		}
		setByCert(passport.getSubRecordCert());
		setTransId(passport.getTransId());
		if (null != passport.getRootContextIdBytes()) {
			setRootContextIdBytes(passport.getRootContextIdBytes());
		}
		if (null != passport.getConnectionIdBytes()) {
			setConnectionIdBytes(passport.getConnectionIdBytes());
		}
		setConnectionCounter(passport.getConnectionCounter());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setByCert(DsrISubRecordCert cert) {
		if (null == cert) {
			return;
		}
		clear();
		setTraceFlag(cert.getTraceFlag());
		setService(cert.getService());
		setActionType(cert.getActionType());
		setCompName(cert.getCompName());
		setPrevCompName(cert.getPrevCompName());
		setAction(cert.getAction());
		setUserId(cert.getUserId());
	}

	/**
	 * {@inheritDoc}
	 */
	public DsrISubRecordCert getSubRecordCert() {
		DsrSubRecordCert cert = new DsrSubRecordCert();
		cert.setTraceFlag(getTraceFlag());
		cert.setService(getService());
		cert.setActionType(getActionType());
		cert.setCompName(getCompName());
		cert.setPrevCompName(getPrevCompName());
		cert.setAction(getAction());
		cert.setUserId(getUserId());
		cert.setTransId(getTransId());
		cert.setConnectionCounter(getConnectionCounter());
		return cert;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean setTransId(String transid) {
		if (null == transid) {
			return false;
		}		
		setTransIdInternal(transid);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTransId() {
		if (transIdByte != null) {
			transId = new String(transIdByte, 0, transIdByte.length);
		}
		return transId;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTraceFlag(int traceflag) {
		traceFlag = traceflag;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addSATToTraceFlag() {
		traceFlag |= satTraceBit;
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeSATFromFraceFlag() {
		traceFlag &= 65535 - satTraceBit;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSATSetInTraceFlag() {
		return (traceFlag & satTraceBit) == satTraceBit;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTraceFlag() {
		return traceFlag;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setService(int srv) {
		setServiceTypeInternal(srv);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getService() {
		return serviceType;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setActionType(int actiontype) {
		setActionTypeInternal(actiontype);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getActionType() {
		return actionType;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean setCompName(String compname) {
		setSystemIdInternal(compname);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCompName() {
		if (systemIdByte != null) {
			systemId = new String(systemIdByte);
		}
		return systemId;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean setPrevCompName(String prevcompname) {
		setPrevSystemIdInternal(prevcompname);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPrevCompName() {
		if (prevSystemId != null) {
			return prevSystemId;
		}
		if ((prevSystemId == null) && (prevSystemIdByte != null)) {
			prevSystemId = new String(prevSystemIdByte);
		}
		return prevSystemId;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean setAction(String action) {
		if (null == action) {
			return false;
		}
		setActionInternal(action);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAction() {
		if (action != null) {
			return action;
		}
		if (actionByte != null) {
			action = new String(actionByte);
		}
		return action;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean setUserId(String userid) {
		if (null == userid) {
			return false;
		}
		setUserIdInternal(userid);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getUserId() {
		if (userId != null) {
			return userId;
		}
		if (userIdByte != null) {
			userId = new String(userIdByte);
		}
		return userId;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getConnectionCounter() {
		return connectionCounter;
	}

	/**
	 * Get the raw client number bytes
	 * @return client number bytes
	 */
	public byte[] getClientNumberBytes() {
		return clientByte;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getClientNumber() {
		if (clientByte != null) {
			client = new String(clientByte);
		}
		return client;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSystemType() {
		return systemType;
	}

	/**
	 * Get the raw system id bytes
	 * @return system id bytes
	 */
	public byte[] getSystemIdBytes() {
		return systemIdByte;
	}

	/**
	 * Get the raw previous system id bytes
	 * @return previous system id bytes
	 */
	public byte[] getPrevSystemIdBytes() {
		return prevSystemIdByte;
	}

	/**
	 * Get the raw user id bytes
	 * @return user id bytes
	 */
	public byte[] getUserIdBytes() {
		return userIdByte;
	}

	/**
	 * Get the raw transaction id bytes
	 * @return transaction id bytes
	 */
	public byte[] getTransIdBytes() {
		return transIdByte;
	}

	/**
	 * Get the raw action bytes
	 * @return action bytes
	 */
	public byte[] getActionBytes() {
		return actionByte;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getRootContextIdBytes() {
		return rootContextIdByte;
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] getConnectionIdBytes() {
		return connectionIdByte;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setConnectionCounter(int connectionCounter) {
		this.connectionCounter = connectionCounter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setConnectionIdBytes(byte[] connectionIdBytes) {
		int len = connectionIdBytes.length;
		if (len > Constants.connectionIdLen) len = Constants.connectionIdLen;
		connectionIdByte = new byte[len];
		System.arraycopy(connectionIdBytes, 0, connectionIdByte, 0, len);
		connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getConnectionIdHex() {
		if (connectionIdByte != null) {
			connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
		}
		return connectionId;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRootContextIdHex() {
		if (rootContextIdByte != null) {
			rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
		}
		return rootContextId;
	}
	
	/**
	 * Set the version of the passport
	 * @param version passport version
	 */
	public void setVesrionInternal(int version) {
		// needs to be implemented
	}
	
	/**
	 * Set the traceflag
	 * @param traceFlag uint16 value for the trace
	 */
	public void setTraceFlagInternal(int traceFlag) {
		this.traceFlag = traceFlag;
	}
	
	/**
	 * Set the system id (SLD entry)
	 * @param systemId string with max length of 32 byte
	 */
	public void setSystemIdInternal(String systemId) {
		this.systemId = systemId;
		this.systemIdByte = truncatedBytes(systemId, Constants.systemIdLen);
	}
	
	/**
	 * Set the service
	 * @param serviceType uint16 value
	 */
	public void setServiceTypeInternal(int serviceType) {
		this.serviceType = serviceType;
	}
	
	/**
	 * Set the user id 
	 * @param userId string with max length of 32 byte
	 */
	public void setUserIdInternal(String userId) {
		this.userId = userId;
		this.userIdByte = truncatedBytes(userId, Constants.userIdLen);
	}
	
	/**
	 * Set software action
	 * @param action string with max length of 40 byte
	 */
	public void setActionInternal(String action) {
		this.action = action;
		this.actionByte = truncatedBytes(action, Constants.actionLen);
	}
	
	/**
	 * Set the type of the action (uint16 range)
	 * @param actionType action type (short)
	 */
	public void setActionTypeInternal(int actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Set the system id of the previous system (SLD entry) 
	 * @param prevSystemId prev system id
	 */
	public void setPrevSystemIdInternal(String prevSystemId) {
		this.prevSystemId = prevSystemId;
		this.prevSystemIdByte = truncatedBytes(prevSystemId, Constants.prevSystemIdLen);
	}

	/**
	 * The bytes of a string field, cut to the length of its slot in the net passport
	 * @param s field value, may be null
	 * @param maxLen length of the slot
	 * @return the bytes, or null for null
	 */
	private static byte[] truncatedBytes(String s, int maxLen) {
		if (s == null) {
			return null;
		}
		byte[] b = s.getBytes();
		return (b.length > maxLen) ? Arrays.copyOf(b, maxLen) : b;
	}
	
	/**
	 * Set the transaction id (step guid) higher level identifier
	 * e.g. transaction, event, request step
	 * @param transId max 32 byte length
	 */
	public void setTransIdInternal(String transId) {
		if (transId != null) {
			int len = transId.length();
	 		if (len > Constants.transIdLen) len = Constants.transIdLen;
			this.transId = transId;
			this.transIdByte = new byte[len];
			System.arraycopy(transId.getBytes(), 0, transIdByte, 0, len);			
		}
	}
	
	/**
	 * Set the transaction id (step guid) higher level identifier
	 * e.g. transaction, event, request step
	 * @param transIdBytes max 32 byte length
	 */
	public void setTransIdBytesInternal(byte[] transIdBytes) {
		int len = transIdBytes.length;
 		if (len > Constants.transIdLen) len = Constants.transIdLen;
		this.transIdByte = new byte[len];
		System.arraycopy(transIdBytes, 0, transIdByte, 0, len);			
		this.transId = null;
	}
	
	/**
	 * Set the client number
	 * @param clientBytes length max 3 byte
	 */
	public void setClientBytesInternal(byte[] clientBytes) {
		int len = clientBytes.length;
 		if (len > Constants.clientLen) len = Constants.clientLen;
		this.clientByte = new byte[len];
		System.arraycopy(clientBytes, 0, clientByte, 0, len);
		this.client = null;
	}
	
	/**
	 * Set the systemtype 
	 * @param systemType systemtype uint16
	 */
	public void setSystemTypeInternal(int systemType) {
		this.systemType = systemType;
	}
	
	/**
	 * Set the root context id (max 16 byte)
	 * @param rootContextIdBytes identifier bytes
	 */
	public void setRootContextIdBytesInternal(byte[] rootContextIdBytes) {
		int len = rootContextIdBytes.length;
 		if (len > Constants.guidLen/2) len = Constants.guidLen/2;
		this.rootContextIdByte = new byte[len];
		System.arraycopy(rootContextIdBytes, 0, rootContextIdByte, 0, len);
		this.rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
	}
	
	/**
	 * Set the connection id (max 16 byte)
	 * @param connectionIdBytes identifier bytes
	 */
	public void setConnectionIdBytesInternal(byte[] connectionIdBytes) {
		int len = connectionIdBytes.length;
 		if (len > Constants.guidLen/2) len = Constants.guidLen/2;
		this.connectionIdByte = new byte[len];
		System.arraycopy(connectionIdBytes, 0, connectionIdByte, 0, len);
		this.connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
	}
	
	/**
	 * Set the connection count (increasing)
	 * @param connectionCounter connection count uint32 
	 */
	public void setConnectionCounterInternal(int connectionCounter) {
		this.connectionCounter = connectionCounter;
	}
	
	/**
	 * Constructor only used internal (e.g. by dsa)
	 */
	public DSRPassport() {
	}
	
	/**
	 * Constructor 
	 * @param version passport version
	 * @param traceFlag 
	 * @param systemId Identifier of sub-system (exact <uint16, byte[32]>)
	 * @param service 
	 * @param userId Identifier of a user account (<byte[32]>)
	 * @param action Software action taken  (<byte[40]>)
	 * @param actionType (Further specif. for action)
	 * @param prevSystemId Previous sub-system <uint16, byte[32]>
	 * @param transId Business Transaction ID (GUID ) <byte[32]>
	 * @param clientNumber SAP Client number (or other equivalent data of tenant concept) <byte[3]>
	 * @param systemType
	 * @param rootContextId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionCounter ID of Correlation scope (<uint32 userid>)
	 */
	public DSRPassport(int version, int traceFlag, byte[] systemId, int service, byte[] userId, 
					   byte[] action, int actionType, byte[] prevSystemId, byte[] transId, 
					   byte[] clientNumber, int systemType, byte[] rootContextId, 
					   byte[] connectionId, int connectionCounter) {
		setByFields(version, traceFlag, systemId, service, userId, 
				action, actionType, prevSystemId, transId, 
				clientNumber, systemType, rootContextId, 
				connectionId, connectionCounter);
	}
	
	/**
	 * Constructor 
	 * @param version passport version
	 * @param traceFlag 
	 * @param systemId Identifier of sub-system (exact <uint16, string<=32>>)
	 * @param service 
	 * @param userId Identifier of a user account (<string<=32>>)
	 * @param action Software action taken  (<string<=40 >>)
	 * @param actionType (Further specif. for action)
	 * @param prevSystemId Previous sub-system <uint16, string<=32>>
	 * @param transId Business Transaction ID (GUID ) <string<=32>>
	 * @param clientNumber SAP Client number (or other equivalent data of tenant concept) <string<=3>>
	 * @param systemType
	 * @param rootContextId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionCounter ID of Correlation scope (<uint32 userid>)
	 */
	public DSRPassport(int version, int traceFlag, String systemId, int service, String userId,
			String action, int actionType, String prevSystemId, String transId,
			String clientNumber, int systemType, byte[] rootContextId,
			byte[] connectionId, int connectionCounter) {
		byte[] systemIdTmp = null;
		if (systemId != null) systemIdTmp = systemId.getBytes();
		byte[] userTmp = null;
		if (userId != null) userTmp = userId.getBytes();
		byte[] actionTmp = null;
		if (action != null) actionTmp = action.getBytes();
		byte[] prevSystemIdTmp = null;
		if (prevSystemId != null) prevSystemIdTmp = prevSystemId.getBytes();
		byte[] transIdTmp = null;
		if (transId != null) transIdTmp = transId.getBytes();
		byte[] clientNumberTmp = null;
		if (clientNumber != null) clientNumberTmp = clientNumber.getBytes();
		setByFields(version, traceFlag, systemIdTmp, service, userTmp, 
				actionTmp, actionType, prevSystemIdTmp, transIdTmp, clientNumberTmp, 
				systemType, rootContextId, connectionId, connectionCounter);	
	}
	
	/**
	 * Set DSR passport by the given passport
	 * @param pass
	 */
	public void setPassport(DSRPassport pass) {
		this.clear();
		this.setByFields(Constants.currentPassportVersion, pass.getTraceFlag(), pass.getSystemIdBytes(), pass.getService(), 
		pass.getUserIdBytes(), pass.getActionBytes(), pass.getActionType(), pass.getPrevSystemIdBytes(), 
		pass.getTransIdBytes(), pass.getClientNumberBytes(), pass.getSystemType(), pass.getRootContextIdBytes(), 
		pass.getConnectionIdBytes(), pass.getConnectionCounter());
		if (pass.getVarItemsCount() != 0) {
			byte bytesArr[] = pass.getBytesVarItems();
			this.setVarItems(pass.getVarItemsCount(), bytesArr);
		}
	}
	
	/**
	 * Set DSR passport by the given version dependet values
	 * Should not be used by the customer
	 * @param version passport version
	 * @param traceFlag 
	 * @param systemId Identifier of sub-system (exact <uint16, byte[32]>)
	 * @param service 
	 * @param userId Identifier of a user account (<byte[32]>)
	 * @param action Software action taken  (<byte[40]>)
	 * @param actionType (Further specif. for action)
	 * @param prevSystemId Previous sub-system <uint16, byte[32]>
	 * @param transId Business Transaction ID (GUID ) <byte[32]>
	 * @param clientNumber SAP Client number (or other equivalent data of tenant concept) <byte[3]>
	 * @param systemType
	 * @param rootContextId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionId ID of Correlation scope (<uint16, byte[16]>)
	 * @param connectionCounter ID of Correlation scope (<uint32 userid>)
	 */
	public void setByFields(int version, int traceFlag, byte[] systemId, int service, 
			byte[] userId, byte[] action, int actionType, byte[] prevSystemId, byte[] transId, 
			byte[] clientNumber, int systemType, byte[] rootContextId, byte[] connectionId, 
			int connectionCounter) {
		int len = 0;
		
		this.traceFlag = traceFlag;
		if (systemId != null) {
			len = systemId.length;
			if (len > Constants.systemIdLen) len = Constants.systemIdLen;
			systemIdByte = new byte[len];
			System.arraycopy(systemId, 0, systemIdByte, 0, len);
		}
		
		this.serviceType = service;
		if (userId != null) {
			len = userId.length;
			if (len > Constants.userIdLen) len = Constants.userIdLen;
			userIdByte = new byte[len];
			System.arraycopy(userId, 0, userIdByte, 0, len);
		}
		if (action != null) {
			len = action.length;
			if (len > Constants.actionLen) len = Constants.actionLen;
			actionByte = new byte[len];
			System.arraycopy(action, 0, actionByte, 0, len);
		}
		this.actionType = actionType;
		if (prevSystemId != null) {
			len = prevSystemId.length;
			if (len > Constants.prevSystemIdLen) len = Constants.prevSystemIdLen;
			prevSystemIdByte = new byte[len];
			System.arraycopy(prevSystemId, 0, prevSystemIdByte, 0, len);
		}
		if (transId != null) {
			len = transId.length;
			if (len > Constants.transIdLen) len = Constants.transIdLen;
			transIdByte = new byte[len];
			System.arraycopy(transId, 0, transIdByte, 0, len);
		}
		if (clientNumber != null) {
			len = clientNumber.length;
			if (len > Constants.clientNumberLen) len = Constants.clientNumberLen;
			clientByte = new byte[len];
			System.arraycopy(clientNumber, 0, clientByte, 0, len);
		}
		this.systemType = systemType;
		if (rootContextId != null) {
			len = rootContextId.length;
			if (len > Constants.rootContextLen) len = Constants.rootContextLen;
			rootContextIdByte = new byte[len];
			System.arraycopy(rootContextId, 0, rootContextIdByte, 0, len);
		}
		if (connectionId != null) {
			len = connectionId.length;
 			if (len > Constants.connectionIdLen) len = Constants.connectionIdLen;
			connectionIdByte = new byte[len];
			System.arraycopy(connectionId, 0, connectionIdByte, 0, len);
		}
		this.connectionCounter = connectionCounter;
	}
			
	/**
	 * Build the buffer for the DSR, all values defined by their setters
	 * are used to initalize the buffer.
	 * @param buf target buffer
	 * @param offset offset in the buffer, first passport header byte
	 * @return length of the written data
	 */
	public int getData(byte[] buf, int offset) {
		int pos = offset;
		try {
			// write passport header
			DSRConvert.int2FourByte(DSRConstants.recordIdCert, buf, pos);
			pos += headerLength;
			// store passport members which are not null			
			if (0 != traceFlag) {
				buf[pos++] = DSRConstants.fieldIdTraceFlag;
				buf[pos++] = DSRConstants.fieldTypeInt32;
				DSRConvert.int2FourByte(traceFlag, buf, pos);
				pos += 4;
			}		
			if (0 != serviceType) {
				buf[pos++] = DSRConstants.fieldIdService;
				buf[pos++] = DSRConstants.fieldTypeInt32;
				DSRConvert.int2FourByte(serviceType, buf, pos);
				pos += 4;
			}
			if (0 != actionType) {
				buf[pos++] = DSRConstants.fieldIdActionType;
				buf[pos++] = DSRConstants.fieldTypeInt32;
				DSRConvert.int2FourByte(actionType, buf, pos);
				pos += 4;
			}
			if (0 != connectionCounter) {
				buf[pos++] = DSRConstants.fieldIdConnectionCounter;
				buf[pos++] = DSRConstants.fieldTypeInt32;
				DSRConvert.int2FourByte(connectionCounter, buf, pos);
				pos += 4;
			}
			if (0 != systemType) {
				buf[pos++] = DSRConstants.fieldIdSystemType;
				buf[pos++] = DSRConstants.fieldTypeInt32;
				DSRConvert.int2FourByte(systemType, buf, pos);
				pos += 4;
			}
			if (null != systemIdByte) {
				buf[pos++] = DSRConstants.fieldIdComponentName;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(systemIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(systemIdByte, 0, buf, pos, systemIdByte.length);
				pos += systemIdByte.length;				
			}
			if (null != prevSystemIdByte) {
				buf[pos++] = DSRConstants.fieldIdPrecComponentName;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(prevSystemIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(prevSystemIdByte, 0, buf, pos, prevSystemIdByte.length);
				pos += prevSystemIdByte.length;
			}			
			if (null != actionByte) {
				buf[pos++] = DSRConstants.fieldIdAction;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(actionByte.length, buf, pos);
				pos += 2;
				System.arraycopy(actionByte, 0, buf, pos, actionByte.length);
				pos += actionByte.length;
			}
			if (null != userIdByte) {
				buf[pos++] = DSRConstants.fieldIdUserId;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(userIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(userIdByte, 0, buf, pos, userIdByte.length);
				pos += userIdByte.length;
			}
			if (null != transIdByte) {
				buf[pos++] = DSRConstants.fieldIdTransId;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(transIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(transIdByte, 0, buf, pos, transIdByte.length);
				pos += transIdByte.length;
			}
			if (null != clientByte) {
				buf[pos++] = DSRConstants.fieldIdClient;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(clientByte.length, buf, pos);
				pos += 2;
				System.arraycopy(clientByte, 0, buf, pos, clientByte.length);
				pos += clientByte.length;
			}
			if (null != connectionIdByte) {
				buf[pos++] = DSRConstants.fieldIdConnectionId;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(connectionIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(connectionIdByte, 0, buf, pos, connectionIdByte.length);
				pos += connectionIdByte.length;
			}
			if (null != rootContextIdByte) {
				buf[pos++] = DSRConstants.fieldIdRootContextId;
				buf[pos++] = DSRConstants.fieldTypeString;
				DSRConvert.int2TwoByte(rootContextIdByte.length, buf, pos);
				pos += 2;
				System.arraycopy(rootContextIdByte, 0, buf, pos, rootContextIdByte.length);
				pos += rootContextIdByte.length;
			}		
			// set total length of passport section
			DSRConvert.int2TwoByte(pos - offset, buf, offset+4);
		}
		catch(Exception e) {
			return 0;
		}
		return pos-offset;
	}

	/**
	 * Build the buffer for the DSR, and use it in a new/custom passport section
	 * @param buf target buffer
	 * @param offset offset in the buffer, first passportsection byte
	 * @return length of the written data
	 */
	public int getPassportArrayData(byte[] buf, int offset) {
		int pos = offset;
		try {
			// write passport header
			DSRConvert.int2FourByte(DSRConstants.recordIdPassport, buf, pos);
			pos += headerLength;
			
			// Cache the passport contents to an intermediate buffer
			byte[] passBytes = EncodeDecode.encodeBytePassport(this);
			if (passBytes != null) {
				// Copy the cache buffer to the target
				buf[pos++] = DSRConstants.fieldIdPassportBytes;
				buf[pos++] = DSRConstants.fieldTypeByteArray;
				DSRConvert.int2TwoByte(passBytes.length, buf, pos);
				pos += 2;
				System.arraycopy(passBytes, 0, buf, pos, passBytes.length);
				pos += passBytes.length;
			}
			
			// set total length of passport section
			DSRConvert.int2TwoByte(pos - offset, buf, offset + 4);
		}
		catch(Exception e) {
			return 0;
		}
		return pos - offset;	
	}
	
	/**
	 * Get the varItems
	 * @return array of DSRPassportApplVarPart objects
	 */
	public DSRPassportApplVarPart[] getVarItems() {
		DSRPassportApplVarPart[] temp = new DSRPassportApplVarPart[varItems.size()];
		return (DSRPassportApplVarPart[])varItems.toArray(temp);
	}
	
	/**
	 * Add a new application var part with byte array value
	 * @param applId application id
	 * @param applKey application key
	 * @param bValue var part bytes
	 */
	public void addVarItemBytes(int applId, int applKey, byte[] bValue) {
		DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId, applKey, bValue);
		varItems.add(applVar);
		varItemsLength += applVar.getLength();
		varItemsCount++;
	}
	
	/**
	 * Add a new application var part with integer value
	 * @param applId application id
	 * @param applKey application key
	 * @param iValue var part value
	 */
	public void addVarItemInteger(int applId, int applKey, int iValue) {
		DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId, applKey, iValue);
		varItems.add(applVar);
		varItemsLength += applVar.getLength();
		varItemsCount++;
	}
	
	/**
	 * Add a new application var part with string value
	 * @param applId application id
	 * @param applKey application key
	 * @param sValue var part value
	 */
	public void addVarItemString(int applId, int applKey, String sValue) {
		DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId, applKey, sValue);
		varItems.add(applVar);
		varItemsLength += applVar.getLength();
		varItemsCount++;
	}
	
	/**
	 * Add a new application var part with guid var part bytes
	 * @param applId application id
	 * @param applKey application key
	 * @param bValue var part bytes
	 */
	public void addVarItemGUID(int applId, int applKey, byte[] bValue) {
		DSRPassportApplVarPart applVar;
		if (bValue.length > Constants.guidLen/2) {
			byte[] tempByte = new byte[Constants.guidLen/2];
			System.arraycopy(bValue, 0, tempByte, 0, Constants.guidLen/2);
			applVar = new DSRPassportApplVarPart(applId, applKey, tempByte);
		}
		else {
			applVar = new DSRPassportApplVarPart(applId, applKey, bValue);
		}
		applVar.setType(DSRPassportApplVarPart.GUID_TYPE);
		varItems.add(applVar);
		varItemsLength += applVar.getLength();
		varItemsCount++;	
	}
		
	/**
	 * Get the var item with given application id and key
	 * @param applId application id
	 * @param applKey application key
	 * @return resulting DSRPassportApplVarPart
	 */
	public DSRPassportApplVarPart getItem(int applId, int applKey) {
		DSRPassportApplVarPart varItem;
		for (int i = 0; i < varItems.size(); i++) {
			varItem = (DSRPassportApplVarPart)varItems.get(i);
			if (varItem.getApplId() == applId && varItem.getKey() == applKey) {
				return varItem;
			}
		}
		return null;
	}

	/**
	 * Set the var items, build internal varItems
	 * @param number number of var part items in bytes
	 * @param bytes raw byte representation of all var parts
	 */
	public void setVarItems(int number, byte[] bytes) {
		if (bytes == null) {
			return;
		}
		int position = 0;
		for (int i = 0; i < number; i++) {
			position = setVarItem(bytes, position);
			if (position < 0) {
				break;
			}
		}
	}

	/**
	 * Set a single var item
	 * @param bytes byte array with a single var part
	 * @param position position in the bytes
	 * @return the new position in the bytes, or -1 if the var part exceeds the bytes
	 */
	private int setVarItem(byte[] bytes, int position) {
		if (position < 0 || position > bytes.length - 7) {
			return -1;
		}
		int applId = ConvertHelper.twoByte2Int(bytes, position);
		position += 2;
		int applKey = ConvertHelper.twoByte2Int(bytes, position);
		position += 2;
		int type = ConvertHelper.oneByte2Int(bytes, position);
		position += 1;
		int lengthVar = ConvertHelper.twoByte2Int(bytes, position);
		position += 2;
		if (type == DSRPassportApplVarPart.INTEGER_TYPE) { // integer
			if (position > bytes.length - 4) {
				return -1;
			}
			int iValue = ConvertHelper.fourByte2Int(bytes, position);
			addVarItemInteger(applId, applKey, iValue);
			position += 4;
		}
		else {
			int numberBytes = lengthVar - 7;
			if (numberBytes < 0 || numberBytes > bytes.length - position) {
				return -1;
			}
			byte[] bValue = new byte[numberBytes];
			System.arraycopy(bytes, position, bValue, 0, numberBytes);
			if (type == DSRPassportApplVarPart.BYTE_TYPE) 			// bytes
				addVarItemBytes(applId, applKey, bValue);
			else if (type == DSRPassportApplVarPart.STRING_TYPE)		// string
				addVarItemString(applId, applKey, new String(bValue));
			else if (type == DSRPassportApplVarPart.GUID_TYPE)		// guid
				addVarItemGUID(applId, applKey, bValue);
			position += numberBytes;
		}
		return position;
	}

	/**
	 * Returns the length of all DSR passport var parts sections together
	 * @return total length of all DSR passport var parts sections
	 */
	public int getVarItemsLength() {
		varItemsLength = 0;
		int size = varItems.size();
		DSRPassportApplVarPart tempVar;
		for (int i = 0; i < size; i++) {
			tempVar = (DSRPassportApplVarPart)varItems.get(i);
			varItemsLength += tempVar.getByteArray().length;
		}
		return varItemsLength;
	}

	/**
	 * Returns the number of var items in the passport
	 * @return number of var items in the passport
	 */
	public int getVarItemsCount() {
		return varItemsCount;
	}

	/** 
	 * Returns the 'VarItems' as a byte array, the returned byte array 
	 * contains all 'VarParts' one by one (including length, type & value)
	 * @return byte array containing all 'VarParts'
	 */
	public byte[] getBytesVarItems() {
		int size = varItems.size();
		int position = 0;
		byte[] allBytes = new byte[getVarItemsLength()];
		DSRPassportApplVarPart tempVar;
		for (int i = 0; i < size; i++) {
			tempVar = (DSRPassportApplVarPart)varItems.get(i);
			byte[] tempArr = tempVar.getByteArray();
			System.arraycopy(tempArr, 0, allBytes, position, tempArr.length);
			position += tempArr.length;
		}
		return allBytes;
	}

	/**
	 * Set the root context id, max length is limited (16 byte)
	 * @param rootContextIdBytes bytes of the root context id
	 */
	public void setRootContextIdBytes(byte[] rootContextIdBytes) {
		int len = rootContextIdBytes.length;
		if (len > Constants.guidLen/2) 
			len = Constants.guidLen/2;
		rootContextIdByte = new byte[len];
		System.arraycopy(rootContextIdBytes, 0, rootContextIdByte, 0, len);
		rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
	}
	
	
	/**
	 * Helper function to compare byte arrays.
	 * @param firstArray first array to be compared.
	 * @param startPositionA start position for comparison in array firstArray.
	 * @param secondArray second array to be compared.
	 * @param startPositionB start position for comparison in array secondArray.
	 * @param numberOfBytesToCompare number of bytes to compare.
	 * @return 0 if equal, otherwise non-zero value 
	 */
	public static int arrayCmp(byte[] firstArray, int startPositionA, byte[] secondArray, int startPositionB, int numberOfBytesToCompare) {
		int i;
		for( i=0; i<numberOfBytesToCompare; i++ ) {
			if( firstArray[startPositionA+i] != secondArray[startPositionB+i] )
				return firstArray[startPositionA+i]-secondArray[startPositionB+i];
		}
		return 0;
	}

}
