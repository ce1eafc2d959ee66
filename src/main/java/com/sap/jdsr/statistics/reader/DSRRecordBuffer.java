package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIRecord;
import com.sap.jdsr.statistics.DSRRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The class is used to match the searching parameters and the index file pointer.
 */
public class DSRRecordBuffer implements DSRIRecordBuffer {

	private static final int RECORDS_BUFFER = 100; //the amount of records in buffer

	private DSRIRecord[] recordsBuffer = null;
	private int recordsInBuffer;
	private int currentRecord;
	
	private int currentFileNumber;
	private long currentFileReadPosition; 
	private long endTime;
	
	private String[] dsrFiles;
	private FilterCriteria filter;
	
	private BufferedInputStream bufferedInputStream = null;
	private DSRRecordsReader recordReader = null;
	private FileInputStream fileInputStream = null;

	/**
	 * Contructor
	 * @param startTime
	 * @param endTime
	 * @param fc filter criteria
	 * @param files DSR file list to read
	 * @throws DsrReaderException
	 */
	public DSRRecordBuffer(long startTime, long endTime, FilterCriteria fc, String[] files) throws DsrReaderException {
		this.currentRecord = 0;
		this.recordsInBuffer = 0;
		this.currentFileNumber = 0;
		this.currentFileReadPosition = 0;
		this.endTime = endTime;
		this.dsrFiles = files;
		this.filter = fc;
		
		if ((this.dsrFiles == null) || (this.dsrFiles.length == 0)) {
			return;
		}
			
		recordsBuffer = new DSRRecord[RECORDS_BUFFER];

		//extract the read position from the index file 
		DsrIndexReader indexReader = new DsrIndexReader(this.dsrFiles, startTime);
		long pos = indexReader.getReadPositionFromIndex();
		if( pos > 0 ) {
			currentFileReadPosition = pos;
		}
		initInputStream();
		if (bufferedInputStream == null) {
			return;
		}
		try {
			recordReader = new DSRRecordsReader(bufferedInputStream, currentFileReadPosition, endTime);
			resetRecordsBuffer();
		} catch (IOException e) {
			throw new DsrReaderException("DSRRecordBuffer() IOException: " + e.getMessage());
		}
	}

	/**
	 * Read the next DSR record to return. 
	 * @return the DSR commit record
	 */
	public DSRIRecord getNextRecord() throws DsrReaderException {
		//return the record from the buffer
		if (currentRecord < recordsInBuffer) {
			return recordsBuffer[currentRecord++];
		} else if ((currentRecord == recordsInBuffer) && (recordsInBuffer == RECORDS_BUFFER)) {
			//read the next amount of records to buffer
			
			try {
				resetRecordsBuffer();
			} catch (IOException e) {
				throw new DsrReaderException("DSRRecordBuffer.getNextRecord IOException: " + e.getMessage());
			}
			if (recordsInBuffer > 0) {
				return recordsBuffer[currentRecord++];
			}
		}
		
		return null;//no records found
	}



	/**
	 * Read the amount of the properly filtered records and set the current file reading position. 
	 */
	private void resetRecordsBuffer() throws DsrReaderException, IOException {
		currentRecord = 0;
		recordsInBuffer = 0;
		DSRIRecord rec;
		while (recordsInBuffer < RECORDS_BUFFER){
			rec = this.recordReader.readNextRecord();
			currentFileReadPosition = this.recordReader.getCurrentFileReadPosition();
			while (rec == null) {//no records in current file, go on past files without any
				int fileNumber = this.currentFileNumber;
				this.initInputStream();
				if (bufferedInputStream == null) {
					return;
				}

				this.recordReader = new DSRRecordsReader(this.bufferedInputStream, currentFileReadPosition, this.endTime);

				rec = this.recordReader.readNextRecord();
				currentFileReadPosition = this.recordReader.getCurrentFileReadPosition();

				if (rec == null && fileNumber == this.currentFileNumber) {
					return;
				}
			}
			if(filter != null && !filter.isOK(rec)){
				continue;
			}
			this.recordsBuffer[this.recordsInBuffer] = rec;
			this.recordsInBuffer++;
		}

	}

	/**
	 * Open input stream based on the current file number and the current file reading position. 
	 */
	private void initInputStream() {
		if(null == this.bufferedInputStream){
			this.openStream();
		}

		try {
			this.bufferedInputStream.mark(10);
			int res = this.bufferedInputStream.read();
			if( -1 == res ){
				this.incrInputStreamCount();
			}else{
				this.bufferedInputStream.reset();
			}	
		} catch (Exception e) {
			this.incrInputStreamCount();
		}
	}

	/**
	 * Fetch the next file to read
	 */
	private void incrInputStreamCount() {
		this.closeStream();
		this.currentFileNumber++;
		this.currentFileReadPosition = 0;
		if(this.currentFileNumber >= this.dsrFiles.length ){
			return;
		}

		this.openStream();
	}

	/**
	 * Open stream to read DSR records file
	 */		
	private void openStream() {
		try {
			this.fileInputStream = new FileInputStream(this.dsrFiles[this.currentFileNumber]);
			this.bufferedInputStream = new BufferedInputStream(this.fileInputStream);
			if( 0 < this.currentFileReadPosition ){
				this.bufferedInputStream.skip(this.currentFileReadPosition);
			}
		} catch (Exception e) {
			this.closeStream();
			try {
				this.fileInputStream = new FileInputStream(this.dsrFiles[this.currentFileNumber]);
				this.bufferedInputStream = new BufferedInputStream(this.fileInputStream);
				if( 0 < this.currentFileReadPosition ){
					this.bufferedInputStream.skip(this.currentFileReadPosition);
				}
			} catch (Exception ex) {
				//the file cannot be opened, go on with the next one
				this.incrInputStreamCount();
			}
		}
	}
	
	public void close() {
		closeStream();
	}

	/**
	 * Close the stream
	 */
	private void closeStream(){
		if(null != this.bufferedInputStream){
			try {
				bufferedInputStream.close();
			} catch (Exception e) {}
			this.bufferedInputStream = null;
		}
		if(null != this.fileInputStream){
			try {
				fileInputStream.close();
			} catch (Exception e) {}
			this.fileInputStream = null;
		}
	}
}
