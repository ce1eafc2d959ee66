/*
 * Relays XI consumer events to one registered ConsumerAction: a start with passport bytes and an
 * application name, then the message fields, then an end. With no action registered every call is
 * a no-op, and setMessageFields builds nothing.
 */
package com.sap.jdsr.shared.xi;

/*
* class to handle XI Consumer statistics
*/
public class ConsumerHandler
{
	/**
	 * Public field, so code can assign it directly instead of going through registerImpl.
	 */
	public static ConsumerAction consumerAction = null;

	public static void startAction( byte[] inDssPassportBytes, String appName )
	{
		if( consumerAction != null )
		{
			consumerAction.startAction(inDssPassportBytes, appName);
		}
	}

	/**
	 * Shorthand that passes the fixed application name "XI_Message".
	 */
	public static void startAction( byte[] inDssPassportBytes )
	{
		if( consumerAction != null )
		{
			consumerAction.startAction(inDssPassportBytes, "XI_Message");
		}
	}

	public static void endAction()
	{
		if( consumerAction != null )
		{
			consumerAction.endAction();
		}
	}

	public static void setMessageFields(	String msgId,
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
		if( consumerAction != null )
		{
			// The parameters are packed into one XIMessageStatistics only when a consumer exists.
			// For example, interfaceName ends up as the toActionType field and timeInbound as
			// sentReceiveTimestamp.
			XIMessageStatistics stats = new XIMessageStatistics(msgId, msgDirection, fromPartyName, fromServiceName, toPartyName, toServiceName, actionName, interfaceName, delSemantic, retryCount, msgSize, timeInbound, timeOutbound, tracerEntries);
			consumerAction.setMessageFields(stats);
		}
	}
	
	public static void registerImpl(ConsumerAction action)
	{
		consumerAction = action;
	}
	
	public static void unregisterImpl()
	{
		consumerAction = null;
	}
}
