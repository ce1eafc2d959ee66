package com.sap.jdsr.writer;

/**
 * Administration of dsr buffers.
 * Handles two DsrBuffer objects. The encapsulated buffers are filled alternately with
 * data. A seperate thread is responsible for flushing one of the buffers (the one,
 * which is not filled currently).
 * If the one currently filled is full, then it will be flushed (mapped to filesystem),
 * if at the same time the other one is still not written, then this filling will fail.
 */
public class DsrBufferAdmin {

	/** Thread flushing the previously active buffer; it prepares its own successor. */
	private class FlushThread extends Thread {
		public void run() {
			DsrBufferAdmin.this.flushThread = new FlushThread();

	        DsrBufferAdmin.this.flushThread.setName("SAPDSR_flush_" + DsrBufferAdmin.this.componentName);
	        
			if (null == DsrBufferAdmin.this.bufferToFlush) {
	            if (0 != DsrBufferAdmin.this.ca.traceFlag) {
	                DsrAdmin.trace(DsrBufferAdmin.this.componentName, "DsrBufferAdmin: DsrBufferAdmin(): this.bufferToFlush is null");
	            }
	            
				//unlock write access of and from DsrBuffer[activeBuffer]
				DsrBufferAdmin.this.isWriteLocked = false;
				return;
			}
			//mapp content of secondBuffer to filesystem (inclusive minute index buffer)
			DsrBufferAdmin.this.bufferToFlush.writeToFile();

			//clear secondBuffer (reset buffer counters and reinitialize data buffer)
			DsrBufferAdmin.this.bufferToFlush.clear();

			//unlock write access of and from DsrBuffer[activeBuffer]
			DsrBufferAdmin.this.isWriteLocked = false;			
		}
	}

	/** member for component name*/
	private String componentName = null;
	
	/** The two encapsulated buffers.<br> Index 0 and 1 are possible. */
	private DsrBuffer[] bufferArray = new DsrBuffer[2];

	/** Reference to the buffer which is to be flushed. */
	private DsrBuffer bufferToFlush = null;

    /** The index of the currently active buffer. */
	private int activeBuffer = 0;
	
	/** The index of the currently deactivated buffer.*/
	private int passiveBuffer = 1;

    /** Reference to the corresponding DsrComponentAdmin object.*/
	private DsrComponentAdmin ca = null;
	
	/** Flag indicating, if buffers writing is currently performed.<br>
	 * Only read access to the not active buffer will not lead to synchronization problems*/
	private volatile boolean isWriteLocked = false;

	/** Flag indicating, if DsrBuffer swapping was performed during the current write process.<br>
	* If so, then it is not allowed, to perform another swap. (If this would fail, too, then the write process would be lost.)*/
	private boolean bufferJustSwaped = false;

	/** property String contains dsr.<component>.buffersize; needed to check, if buffer size was changed when a buffer swap is about to be perform.*/
	private String bufferSizePropertyString = null;
	
	/** the thread object flushing the old active buffer*/
	private FlushThread flushThread = null;
	
	/**
	 * Protected constructor sets up instance fields.<br>
	 * Additionally the two buffers are initialized an an hour id is computed and set to 
	 * the 0'th buffer.
	 * @param componentname DSR component name
	 * @param c corresponding component admin object 
	 */
	protected DsrBufferAdmin (String componentname, DsrComponentAdmin c) {
		try {
			this.componentName = componentname;
			this.ca = c;
			this.bufferSizePropertyString = new String("dsr." + componentname + ".buffersize");
	        if (0 != this.ca.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: DsrBufferAdmin(): component: " + componentname);
	        }
	        this.bufferArray[0] = new DsrBuffer(componentname, c, this.bufferSizePropertyString);
			this.bufferArray[1] = new DsrBuffer(componentname, c, this.bufferSizePropertyString);
			this.activeBuffer = 0;//index
			this.passiveBuffer = (this.activeBuffer+1)%2;//index (incrementing activeBuffer by one and mod 2)
			this.bufferArray[this.activeBuffer].refreshHour(System.currentTimeMillis());
			if (!DsrAdmin.createComponentDirectory(componentname)) {
                if (0 != this.ca.traceFlag) {
                    DsrAdmin.trace(this.componentName, "DsrBufferAdmin: DsrBufferAdmin(): DsrAdmin.createComponentDirectory() failed.");
                }
				this.componentName = null;
            }
		} catch (Exception e) {
            if (0 != this.ca.traceFlag) {
                DsrAdmin.trace(this.componentName, "DsrBufferAdmin: DsrBufferAdmin(): caught exception: " + e.getMessage());
            }
			this.componentName = null;
		}
	}

	/**
	 * Check, if the DsrBufferAdmin object has an name.
	 * @return  true, if the encapsulated componentName member is set
	 */
	private boolean isOk () {	
		if (null == this.componentName) {
	        if (0 != this.ca.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: isOk(): invalid self.");
	        }
			return false;
		}
		return true;
	}

	/**
	 * Switches the buffer index, adjusts the component state and resizes the buffer, if necessary.
	 * @return  true, if the buffer swap could be performed, false otherwise.
	 */
	private boolean switchBuffer (long time) {
		if (this.isWriteLocked) {
			//last buffer to flush was not yet written to filesystem
			return false; //write lock
		}
		this.bufferToFlush = this.bufferArray[this.activeBuffer];



		if (null == this.flushThread) {
			//flush thread was not yet created (might only happen in case of calls from outside after function write() was left)
			return false;
		}

		//lock write of DsrBufferAdmin object (this and embedded) and the old active DsrBuffer until the flush Thread exits after the flush
		this.isWriteLocked = true;

		//start another thread for the flush of the this.bufferToFlush = this.bufferArray[this.activeBuffer] because there might be a slowdown here
		this.flushThread.start();


		//check, if buffer size changed. if yes the passiveBuffer is recreated (this has nothing to do with the thread)
		if (this.bufferArray[this.passiveBuffer].hasBufferSizeChanged (this.bufferSizePropertyString)) {
			//yes
			this.bufferArray[this.passiveBuffer] = new DsrBuffer(this.componentName, this.ca, this.bufferSizePropertyString);
		}

		//switch buffer indices
		this.activeBuffer = this.passiveBuffer;//passive becomes active, active becomes passive
		this.passiveBuffer = (this.activeBuffer+1)%2;//"calculate" new passiveBuffer as mod 2 function of active buffer index +1
		//this.activeBuffer is now clean (empty)

		//and set current hour in buffer
		this.bufferArray[this.activeBuffer].refreshHour(time);

		
		return true;
	}	

	/**
	 * This method serves the purpose to write data in a buffer which is to map to the file system.
	 * 
	 * @param s   DSR dataset
	 * @return false, if error in dataset occured or another invalid state
	 */
	 protected boolean write(DsrRecordSet s) {
		//debug
        if (0 != this.ca.traceFlag) {
            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: write(): entered.");
        }

		//s must have valid reference
		if (null == s) {
	        if (0 != this.ca.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: write(): no record set.");
	        }
			return false;
		}
		
		//object und gekapselte buffer muessen gueltig sein
		if (!this.isOk()) {
	        if (0 != this.ca.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: write(): invalid self.");
	        }
			return false;
		}
	
		if (null == this.flushThread) {
	        this.flushThread = new FlushThread();

	        this.flushThread.setName("SAPDSR_flush_" + this.componentName);
		}

	
		return this.writeSync(s, System.currentTimeMillis());
	 }

	/**
	 * Synchronized method adds data to the active buffer. If the corresponding data buffer is full or a new hour (minute) index is exceeded,
	 * then a triggered copy to the other buffer is performed. If the other buffer is already in use, false is returned, otherwise
	 * the previous active buffer is flushed and the encapsulated indices are recalculated.
	 * This method is fully synchronized.
	 * @param s
	 * @return true, if data could be written to buffer, false otherwise.
	 */
	protected synchronized boolean writeSync(DsrRecordSet s, long time) {
		int recordLen = -1;

		
		this.bufferJustSwaped = false;//pre-set (reset) this.bufferJustSwaped to false

		//check, if this is the first write processl since last hour switch
		if (this.bufferArray[this.activeBuffer].hasCurrentHourChanged(time)) {
			//yes, this is the first write process since last hour change -> buffer swap
			if (this.isWriteLocked) {
				//last flush is not completed -> skip the dataset
				return false;
			}

			//flush of active buffer should now be performed
			if (!this.switchBuffer (time)) {
				//flush could not be started -> skip record 
				return false;
			}
			this.bufferJustSwaped = true;
		//else this.currentWritePosition was already set properly
		}



		//try to write next dataset into active buffer
		recordLen = s.getData(this.bufferArray[this.activeBuffer].getBuffer(), this.bufferArray[this.activeBuffer].getCurrentWritePosition());
		if (0 >= recordLen) {
			if (this.bufferJustSwaped) {
				//this is the second writeSync attempt during a writeSync call! Skip the record.
				return false;
			}

			//no space to write the dataset in active buffer
			if (this.isWriteLocked) {
				//last flush is not completed -> skip the dataset
				return false;
			}

			//flush of active buffer should now be performed
			if (!this.switchBuffer (time)) {
				//flush could not be started -> skip record
				return false;
			}

			//try again to write into actual (new) active buffer
			recordLen = s.getData(this.bufferArray[this.activeBuffer].getBuffer(), this.bufferArray[this.activeBuffer].getCurrentWritePosition());
			if (0 >= recordLen) {
				//skip record
				return false;
			}
		}
		
		//perform the part of the write process which is to be locked
		this.bufferArray[this.activeBuffer].writeTimestamp(time);

		this.bufferArray[this.activeBuffer].updateSecondIndexBuffer (time);
		
		this.bufferArray[this.activeBuffer].setCurrentWritePositionByIncrement (recordLen);//after this instruction other processes may enter the write process and write into the current active DsrBuffer
		this.bufferArray[this.activeBuffer].updateLastRecordTimestamp(time/1000);
		
		return true;
	}

	/**
	 * Performs a manual flush of the active buffer.
	 * @return true if the flush could be performed, false if last flush was not yet finished or the DsrBufferAdmin object is in a corrupted state.
	 */
	protected synchronized boolean flush () {
		if (0 != this.ca.traceFlag) {
	        DsrAdmin.trace(this.componentName, "DsrBufferAdmin: flush(): entered.");
		}

		if (!this.isOk()) {
			return false;
		}
		
		if (this.isWriteLocked) {
			//last flush not finished
	        if (0 != this.ca.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrBufferAdmin: flush(): active buffer write locked.");
	        }
			return false;
		}

		return this.switchBuffer(System.currentTimeMillis());
	}
}
