/*
 * Holds the header data and measuring points of one XI message. The fourteen-argument constructor
 * that ConsumerHandler.setMessageFields uses fills it, and getters read it back. Several
 * parameters are stored under different names: actionName becomes toActionName, interfaceName
 * becomes toActionType, timeInbound becomes sentReceiveTimestamp and timeOutbound becomes
 * transDeliveryTimestamp. The fields are protected, so subclasses can fill them without the long
 * constructor.
 */
package com.sap.jdsr.shared.xi;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to temporarily store XI message data.
 *
 */
public class XIMessageStatistics {

	
	protected String messageId = null;
	protected String messageDirection = null;
	protected String fromPartyName = null;
	protected String fromServiceName = null;
	protected String toPartyName = null;
	protected String toServiceName = null;
	protected String toActionName = null;
	protected String toActionType = null;
	protected String deliverySemantics = null;
	protected int retryCounter = 0;
	protected long messageSize = 0;
	protected long sentReceiveTimestamp = 0;
	protected long transDeliveryTimestamp = 0;
	/**
	 * Null only after the no-argument constructor; the full constructor always sets a list, which
	 * is empty when tracerEntries is null.
	 */
	protected List measuringPoints = null; // List of MessageMeasuringPoint

	/**
	 * Leaves every field at its default, including a null measuringPoints list, so
	 * getMeasuringPoints returns null.
	 */
	public XIMessageStatistics()
	{
		super();
	}

	public XIMessageStatistics( 	String msgId,
									String msgDirection,
									String fromPartyName,
									String fromServiceName,
									String toPartyName,
									String toServiceName,
									String actionName,
									String interfaceName,
									String delSemantic,
									int retryCount,
									long msgSize,
									long timeInbound,
									long timeOutbound,
									MessageMeasuringPoint[] tracerEntries )
	{
		super();
		this.messageId = msgId;
		this.messageDirection = msgDirection;
		this.fromPartyName = fromPartyName;
		this.fromServiceName = fromServiceName;
		this.toPartyName = toPartyName;
		this.toServiceName = toServiceName;
		this.toActionName = actionName;
		this.toActionType = interfaceName;
		this.deliverySemantics = delSemantic;
		this.retryCounter = retryCount;
		this.messageSize = msgSize;
		this.sentReceiveTimestamp = timeInbound;
		this.transDeliveryTimestamp = timeOutbound;
		// The entries go into a fresh list, so later changes to the caller's array slots do not
		// affect it, while the point objects themselves are shared.
		this.measuringPoints = new ArrayList();
		if( tracerEntries != null )
		{
			for(int i=0; i<tracerEntries.length; i++)
			{
				this.measuringPoints.add( tracerEntries[i] );
			}
		}
	}

	public String getDeliverySemantics() {
		return deliverySemantics;
	}

	public String getFromPartyName() {
		return fromPartyName;
	}

	public String getFromServiceName() {
		return fromServiceName;
	}

	/**
	 * Returns a new typed array on each call. For example, two stored points give a length-2 array
	 * in insertion order, and no tracer entries give a length-0 array rather than null.
	 */
	public MessageMeasuringPoint[] getMeasuringPoints() {
		if( measuringPoints != null )
		{
			return (MessageMeasuringPoint[])measuringPoints.toArray(new MessageMeasuringPoint[measuringPoints.size()]);
		}
		return null;
	}

	public String getMessageDirection() {
		return messageDirection;
	}

	public String getMessageId() {
		return messageId;
	}

	public long getMessageSize() {
		return messageSize;
	}

	public int getRetryCounter() {
		return retryCounter;
	}

	public long getSentReceiveTimestamp() {
		return sentReceiveTimestamp;
	}

	public String getToActionName() {
		return toActionName;
	}

	public String getToActionType() {
		return toActionType;
	}

	public String getToPartyName() {
		return toPartyName;
	}

	public String getToServiceName() {
		return toServiceName;
	}

	public long getTransDeliveryTimestamp() {
		return transDeliveryTimestamp;
	}
}
