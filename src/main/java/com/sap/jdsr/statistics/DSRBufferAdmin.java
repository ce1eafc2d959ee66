/*
 * Double-buffers statistics records: writes go into the active one of two DSRBuffer objects, and
 * when that buffer's hour changes, it cannot take a record, or flush() is called, switchBuffer
 * hands it to a background FlushThread that writes it to file and clears it while writes continue
 * in the other buffer. The isFlushWorking flag makes switchBuffer refuse a new switch until the
 * running flush thread resets it in its finally block. If a flush thread cannot be started, the
 * switch still happens and the flush is marked postponed, and the next writeSync starts it again;
 * no further switch is made before that. flush and writeSync hold this object's monitor, while the
 * flush thread reads bufferToFlush and resets the volatile isFlushWorking without it.
 */
package com.sap.jdsr.statistics;

/**
 * The management class for performance trace buffers in <code>DSR</code>.
 * This class will initialize the byte buffers in which
 * the statistical records will be buffered and managed in order to be written
 * to the dsr performance trace statistics file.
 */
public class DSRBufferAdmin {
    // array of performance trace buffers
    private DSRBuffer[] bufferArray = new DSRBuffer[2];
    // current performance trace buffer used for flush
    private DSRBuffer  bufferToFlush = null;
    // index of the currently active performance trace buffer
    private int activeBuffer = 0;
    // index of the currently passive performance trace buffer
    private int passiveBuffer = 1;
    // flag describing, if there is flush work in progress
    private volatile boolean isFlushWorking = false;
    // flag indacting, if the buffers have just been switched
    private boolean bufferJustSwaped = false;
    // flag indicating that a flush could not be started and has to be retried
    private boolean isFlushPostponed = false;
    /**
     * Starts at construction time and is moved to the timestamp of every successful writeSync, so
     * it reports when a record was last stored.
     */
    private volatile long lastChangeTime = System.currentTimeMillis();

    /**
     * A non public standard constructor.
     */
    protected DSRBufferAdmin() {
        // instantiate buffers
        bufferArray[0] = new DSRBuffer();
        // Both buffers exist from construction on, so a switch only swaps indexes and never
        // creates a buffer; index 0 starts active and 1 passive, and the active buffer gets its
        // hour set so hasCurrentHourChanged has a starting point.
        bufferArray[1] = new DSRBuffer();
        // define currently active buffer
        activeBuffer = 0;
        // define passive buffer
        passiveBuffer = (activeBuffer + 1) % 2;
        // initially refresh the hour of the active buffer
        bufferArray[activeBuffer].refreshHour(System.currentTimeMillis());
    }

    /**
     * Synchronized request to switch to next performance trace buffer.
     * @return returns <code>true</code> - buffer switch has been successful.
     *         returns <code>false</code> - buffer could not be switched.
     */
    protected synchronized boolean flush() {
        // Forced switch at the current time; it returns false and keeps the active buffer when the
        // previous flush thread is still running or a postponed flush waits for the next
        // writeSync, and because it is synchronized it never interleaves with a writeSync on the
        // same instance.
        return switchBuffer(System.currentTimeMillis());
    }

    /**
     * The valid timestamp after completion of last write operation
     * @return returns The time Stamp of last write operation
     */
    protected long getLastChangeTime() {
        // Returns the time of the last successful write, or the construction time if no record has
        // been stored yet.
        return this.lastChangeTime;
    }

    /**
     * Writes performance trace data.
     * @param   s a recod value having the data to be written.
     * @return returns <code>TRUE</code> Data has been written successfully to the record.
     *                 <code>FALSE</code> Data could not be written.
     */
    protected boolean write(DSRAction s) {

        // immediately return if s is null
        if (null == s) 
            return false;
        
        // write itself holds no lock, so each writeSync call takes the monitor separately and
        // other writes or flushes may run between the two attempts; the retry covers cases such as
        // a switch refused while a flush was still running, and it uses a fresh timestamp.
        if (!writeSync(s,System.currentTimeMillis())) {
            // retry once
            return writeSync(s,System.currentTimeMillis());
        }
        // Reached only when the first attempt stored the record; a second failure is returned as
        // is and the record is dropped.
        return true;
    }

    /**
     * Inquiry whether flush of performance trace buffer is completed.
     * @return Flush of performance trace buffer is completed.
     */
    protected boolean isFlushCompleted() {
        // Also true before any flush was ever started, since the flag starts as false.
        return !isFlushWorking; 
    }

    /** 
     * The thread to perform a flush operation to file.
     */
    private class FlushThread extends Thread {

        /**
         * Executes a flush of the passive buffer to file
         * and clears the buffer afterwards.
         */
        public void run() {
            try {
                // bufferToFlush is read from the enclosing instance when the thread runs;
                // switchBuffer does not reassign it while isFlushWorking is true.
                bufferToFlush.writeToFile();
                // Clearing after the write lets this buffer serve again as the active one after a
                // later switch.
                bufferToFlush.clear();
                // completed pending flush
            } finally {
                // Resetting in finally means a failing writeToFile or clear still lets later
                // switches proceed; without it every later hour change would make writeSync return
                // false.
                isFlushWorking = false;
            }
        }
    }

    /**
     * Switches the buffer currently in use and attempts a
     * flush of the other one.
     * @param time Time at which the new buffer shall be marked valid.
     * @return returns <code>TRUE</code> Buffer was switched successfully.
     *                 <code>FALSE</code> Buffer could not be switched.
     */
    private boolean switchBuffer(long time) {
    
        // cannot switch, since flush is still pending !
        if (isFlushWorking || isFlushPostponed) {
            // The active buffer stays in use, and the caller decides what to do with the false
            // result.
            return false; 
        }

        // The buffer retired here is the currently active one; it is kept in bufferToFlush for the
        // flush thread and for a postponed retry.
        bufferToFlush = bufferArray[activeBuffer];

        // initialize flush of inactive buffer
        isFlushWorking = true;
        // The flag is set before start so the thread's finally, which clears it, cannot run before
        // it is set.
        try {
            FlushThread flushThread = new FlushThread();
            flushThread.setName("SAPDSR_flush");
            flushThread.start();
        } catch (Exception e) {
            // flush could not be started, postpone it
            isFlushWorking = false;
            // The switch continues below and returns true even though nothing was written yet; the
            // filled buffer stays in bufferToFlush, and the next writeSync starts the flush with
            // it.
            isFlushPostponed=true;
        }
        // redefine currently active and passive buffer
        activeBuffer = passiveBuffer;
        // Example: active 0, passive 1 becomes active 1, passive (1 + 1) % 2 = 0, so the buffer
        // just handed to the flush becomes the passive one.
        passiveBuffer = (activeBuffer + 1) % 2;
        // refresh the hour of the active buffer
        bufferArray[activeBuffer].refreshHour(time);
        // Returned whether or not the flush thread could be started.
        return true;
    }

    /**
     * Write statistic data for a single performance trace entry.
     * @param   s data object containing the performance data to write.
     * @param   time Timestamp of statistics entry. 
     * @return <code>TRUE</code> Statistics have been written successfully to a buffer.<br>
     *         <code>FALSE</code> Statistics could not be written to a buffer.
     */
    private synchronized boolean writeSync(DSRAction s, long time) {

        // no buffer switch has occurred so far
        bufferJustSwaped = false;
        
        // flush postponed and the thread group is alive
        if (isFlushPostponed && Thread.currentThread().getThreadGroup()!=null) {
            // A postponed flush reuses bufferToFlush from the switch whose thread failed to start.
            try {
                isFlushWorking = true;
                FlushThread flushThread = new FlushThread();
                flushThread.setName("SAPDSR_flush");
                flushThread.start();  // re-try the flush
            } catch (Exception e) {
                isFlushWorking = false;
            }
            finally {
                // The postponed mark is cleared in finally whether or not this retry started a
                // thread, so each failed switch leads to one retry.
                isFlushPostponed = false;
            }
        }

        // if the hour has changed, switch buffers first
        if (bufferArray[activeBuffer].hasCurrentHourChanged(time)) {
            // Switching before the write puts the record into the buffer for its own hour; if the
            // switch is refused because a flush is still running, nothing is written and the call
            // fails.
            if (!switchBuffer(time))  // just switch the buffer, performing also a flush of the passive buffer
                // switch has failed ! 
                return false;          // no further processing is possible because buffer switching has failed
            // buffers have just been swapped
            bufferJustSwaped = true;
        }
        
        // retrieve active buffer for writing
        DSRBuffer buffer = bufferArray[activeBuffer];
        // current buffer position where to write to
        int currentPosition = buffer.getCurrentWritePosition();
        // write data into given static buffer starting at a defined postion
        int recordLen = s.getData(buffer.getBuffer(),currentPosition);
        // buffers had been swapped, exit as data could not be written.
        if (recordLen == 0) {
            // A zero length means getData stored nothing; if a switch already happened in this
            // call, no second switch is tried and the record is rejected.
            if (bufferJustSwaped) return false;
            
            // buffers had not been swapped and the data could not be written
            // try to do a force flush, so that the current data is flushed to file
            if (!switchBuffer(time)) 
                // switch has failed ! 
                return false;   // no further processing is possible because buffer switching has failed

            // continue with the new active buffer
            buffer = bufferArray[activeBuffer];
            // The position is read from the new active buffer, and the local buffer variable was
            // moved to it as well, so the bookkeeping below updates the buffer that actually holds
            // the record.
            recordLen = s.getData(bufferArray[activeBuffer].getBuffer(),bufferArray[activeBuffer].getCurrentWritePosition());
            // Any non-positive length rejects the record and leaves the new buffer's position and
            // timestamps unchanged.
            if (0>=recordLen) {
                return false;
            }
        }

        // set timestamp for the entry that has been written
        buffer.writeTimestamp(time);
        // update second index pointer
        buffer.updateSecondIndexBuffer(time);
        // set new current write position.
        buffer.setCurrentWritePositionByIncrement(recordLen);
        // update timestamp persistence of finalized record.
        buffer.updateLastRecordTimestamp(time/1000);

        // update last access timestamp
        this.lastChangeTime = time;
        
        // Only this path moves lastChangeTime forward, so failed writes never count as activity.
        return true;
    }
}
