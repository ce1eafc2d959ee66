/*
 * Declares read-only access to one trace event: level, component, module, version, access,
 * transaction id, duration and message.
 */
package com.sap.jdsr.writer;

public interface DsrITrace 
{
	/**
	 * Levels are nested masks: 0x01 lies within 0x0F, which lies within 0xFF.
	 */
	public static final int traceLevelNone = 0x00;
	public static final int traceLevelLow = 0x01;
	public static final int traceLevelMedium = 0x0F;
	public static final int traceLevelHigh = 0xFF;

	public int getTraceLevel();
	
	public String getComponentName();

	public String getModuleName();

	public String getModuleType();

	public int getVersion();	

	public String getExternalAccess();

	public String GetTransId();

	public int getDuration();

	public String getMessage();
}
