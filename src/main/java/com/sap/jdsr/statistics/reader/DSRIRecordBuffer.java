package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIRecord;

/**
 * Interface for DSR records buffering
 */
public interface DSRIRecordBuffer {

	/**
	 * Read the next record depending on the reading direction and filters
	 * @return the DSR commit record
	 */
	public DSRIRecord getNextRecord() throws DsrReaderException;

	/**
	 * Close the file that is being read
	 */
	public void close();
}
