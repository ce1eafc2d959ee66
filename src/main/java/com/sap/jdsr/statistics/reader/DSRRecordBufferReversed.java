package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The class buffers DSR records and returns the records of each file in reverse order.
 */
public class DSRRecordBufferReversed implements DSRIRecordBuffer {

	private static final int RECORDS_BUFFER = 100; //the amount of records in buffer

	private ListItem firstItem = null;
	private ListItem lastItem = null;
	private ListItem currentItem = null;
	private int recordsInQueue;
	
	private int currentFileNumber;
	private long currentFileReadPosition; 
	private long startTime;
	private long endTime;
	
	private String[] dsrFiles;
	private FilterCriteria filter;
	//file position of the oldest buffered record; the next pass reads up to it,
	//0 means the current file is done, -1 means the current file is not read yet
	private long lastFilePos;
	//file position of the first record at or after startTime in the current file, from its second index
	private long fileStartPos;
	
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
	public DSRRecordBufferReversed(long startTime, long endTime, FilterCriteria fc, String[] files) throws DsrReaderException {
		this.currentFileNumber = 0;
		this.lastFilePos = -1;
		this.startTime = startTime;
		this.endTime = endTime;
		this.dsrFiles = files;
		this.filter = fc;
		
		if ((this.dsrFiles == null) || (this.dsrFiles.length == 0)) {
			return;
		}
	
		try {
			resetRecordsBuffer();
		} catch (IOException e) {
			throw new DsrReaderException("DSRRecordBufferReversed() IOException: " + e.getMessage());
		}
	}

	/**
	 * Read the next DSR record to return. 
	 * @return the DSR commit record
	 */
	public DSRIRecord getNextRecord() throws DsrReaderException {
		//return the record from the buffer
		ListItem item = getNextItemFromQuue();
		while (item == null) {
			//read the next amount of records to buffer, going on to older files until one is found
			try {
				resetRecordsBuffer();
			} catch (IOException e) {
				throw new DsrReaderException("DSRRecordBufferReversed.getNextRecord IOException: " + e.getMessage());
			}
			if (bufferedInputStream == null) {
				return null;//no records found
			}
			item = getNextItemFromQuue();
		}
		return item.getRecord();
	}



	/**
	 * Read the amount of the properly filtered records and set the current file reading position. 
	 */
	private void resetRecordsBuffer() throws DsrReaderException, IOException {
		this.firstItem = null;
		this.lastItem = null;
		this.currentItem = null;
		this.currentFileReadPosition = 0;
		this.recordsInQueue = 0;
		
		closeStream();	
		if (this.lastFilePos == 0) {
			//there are no records left in the current file - go to next file
			this.currentFileNumber++;
			this.lastFilePos = -1;
		}
		openStream();
		if (bufferedInputStream == null) {
			return;//there are no more files to read
		}
		
		//records before startTime are skipped with the second index of the file, read once per file
		if (-1 == this.lastFilePos) {
			this.fileStartPos = new DsrIndexReader(new String[] {this.dsrFiles[this.currentFileNumber]}, this.startTime).getReadPositionFromIndex();
		}
		if (0 < this.fileStartPos) {
			this.bufferedInputStream.skip(this.fileStartPos);
			this.currentFileReadPosition = this.fileStartPos;
		}
		this.recordReader = new DSRRecordsReader(this.bufferedInputStream, this.currentFileReadPosition, this.endTime);

		//read from the start position up to the oldest record of the previous pass, keeping the latest records
		while (this.lastFilePos != currentFileReadPosition) {
			long recPos = this.recordReader.getCurrentFileReadPosition();
			DSRIRecord rec = this.recordReader.readNextRecord();
			currentFileReadPosition = this.recordReader.getCurrentFileReadPosition();
			if (rec == null) {
				break;
			}
		
			if (filter != null && !filter.isOK(rec)){
				continue;
			}
			
			ListItem item = new ListItem(rec, recPos);
			this.addItemToQueue(item);
		}
		if (lastItem!= null) {
			this.lastFilePos = lastItem.getPosition();
		} else {
			this.lastFilePos = 0;
		}

	}

	/**
	 * Add item to queue
	 * @param item the item to put at the head of the queue
	 */
	private void addItemToQueue(ListItem item) {
		if (firstItem != null) {
			item.setNext(firstItem);
			firstItem.setPrev(item);
			firstItem = item;
			recordsInQueue++;
			if (recordsInQueue > RECORDS_BUFFER) {
				ListItem tmp = lastItem;
				lastItem.getPrev().setNext(null);
				lastItem = lastItem.getPrev();
				tmp = null;
				recordsInQueue--;
			}
		} else {
			firstItem = item;
			lastItem = item;
			recordsInQueue++;
		}
		currentItem = firstItem;
	}
	
	/**
	 * Read next item from queue
	 * @return the next item, or null if the queue is exhausted
	 */
	private ListItem getNextItemFromQuue() {
		if (currentItem != null) {
			ListItem returnItem = currentItem;
			if (currentItem == lastItem) {
				currentItem = null;
			} else {
				currentItem = currentItem.getNext();
			}
			return returnItem;
		} else {
			return null;
		}
	}
	
	/**
	 * Open stream to read DSR records file
	 */		
	private void openStream() {
		try {
			this.fileInputStream = new FileInputStream(this.dsrFiles[this.currentFileNumber]);
			this.bufferedInputStream = new BufferedInputStream(this.fileInputStream);
		} catch (Exception e) {
			//the file cannot be opened, go on with the next one
			if (this.currentFileNumber < this.dsrFiles.length) {
				this.currentFileNumber++;
				this.lastFilePos = -1;
				openStream();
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
