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
		if( wsAction != null )
		{
			wsAction.startAction(passportBytes, actionFlag);
		}
	}
	
	static public void endAction()
	{
		if( wsAction != null )
		{
			wsAction.endAction();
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
