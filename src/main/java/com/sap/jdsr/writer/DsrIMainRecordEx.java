/*
 * Redeclares the DB time accessors of DsrIMainRecord and adds nothing new.
 */
package com.sap.jdsr.writer;

public interface DsrIMainRecordEx extends DsrIMainRecord {
	public abstract void setDbTime(int dbTime);

	public abstract int getDbTime();
}
