package com.sap.jdsr.writer;

/**
 * Abstract class implementing methods for a DSR record.
 */
public abstract class DsrRecordAbstract {
	public abstract void clear();
	public abstract boolean isValid();
}
