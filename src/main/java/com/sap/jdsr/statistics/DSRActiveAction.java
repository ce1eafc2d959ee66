/*
 * Immutable snapshot of one running action: session, action name, application, start time and an
 * optional external call with its type, destination, function and start time. Action and service
 * types are kept as int ids and turned into names on every getter call through
 * DSRActionStaticData, so those getters need its init to have run.
 */
package com.sap.jdsr.statistics;

public class DSRActiveAction {
	
	private String sessionId = null;
	private String dsrAction = null;
	private int actionType = 0;
	private int serviceType = 0;
	private String activeApp = null;
	private long startTime = 0;
	private boolean activeExtCall = false;
	private long extStartTime = 0; 
	private String extCallType = null;
	private String extDest = null;
	private String extFunction = null;
	
	/**
	 * serviceType comes before actionType in the parameter list, the reverse of the field order.
	 */
	public DSRActiveAction(String sessionId, String dsrAction, int serviceType, int actionType, String activeApp, long startTime,
			boolean activeExtCall, long extStartTime, String extCallType, String extDest, String extFunction) {
		super();
		this.sessionId = sessionId;
		this.dsrAction = dsrAction;
		this.actionType = actionType;
		this.activeApp = activeApp;
		this.startTime = startTime;
		this.activeExtCall = activeExtCall;
		this.extStartTime = extStartTime;
		this.extCallType = extCallType;
		this.extDest = extDest;
		this.extFunction = extFunction;
		this.serviceType = serviceType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getDSRAction() {
		return dsrAction;
	}

	public String getDSRActionType() {
		// Ids that are not known resolve to "Unknown"; for example, 101 gives "HTTP".
		return DSRActionStaticData.getActionName(actionType);
	}

	public String getDSRServiceType() {
		return DSRActionStaticData.getServiceName(serviceType);
	}

	public String getActiveApplication() {
		return activeApp;
	}

	public long getActionStartTime() {
		return startTime;
	}

	public boolean isActiveExternalCall() {
		return activeExtCall;
	}

	public long getExternalCallStartTime() {
		return extStartTime;
	}

	public String getExternalCallType() {
		return extCallType;
	}

	public String getExternalDestination() {
		return extDest;
	}

	public String getExternalFuntion() {
		return extFunction;
	}
}
