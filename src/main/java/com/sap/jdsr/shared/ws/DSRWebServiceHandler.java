/*
 * Relays web service action start and end events to one registered DSRWebServiceAction. Start
 * events carry passport bytes and a server or client flag. With nothing registered, the calls do
 * nothing.
 */
package com.sap.jdsr.shared.ws;

public class DSRWebServiceHandler
{
	public static final int WS_ACTION_SERVER = 0;
	public static final int WS_ACTION_CLIENT = 1;

	private static DSRWebServiceAction wsAction = null;

	public DSRWebServiceHandler()
	{
		super();
	}

	static public void startAction(byte[] passportBytes, int actionFlag)
	{
		// The local copy keeps unregisterImpl from clearing the field between the check and the
		// call.
		DSRWebServiceAction action = wsAction;
		if( action != null )
		{
			action.startAction(passportBytes, actionFlag);
		}
	}
	
	static public void endAction()
	{
		DSRWebServiceAction action = wsAction;
		if( action != null )
		{
			action.endAction();
		}
	}
	
	static public void registerImpl(DSRWebServiceAction _wsAction)
	{
		wsAction = _wsAction;
	}

	static public void unregisterImpl()
	{
		wsAction = null;
	}
}
