package com.sap.jdsr.writer;

import com.sap.jdsr.shared.xi.XIMessageStatistics;

public interface DsrIMainRecord {

	/**
	 * LuwType in DsrMainRecord.setLuwInfo or in status information
	 */
	public int luwTypeNone = 0;

	/**
	 * LuwType in DsrMainRecord.setLuwInfo or in status information
	 */
	public int luwTypeStart = 0x01;
	
	/**
	 * LuwType in DsrMainRecord.setLuwInfo or in status information
	 */
	public int luwTypeEnd = 0x02;

	/**
	 * LuwType in status information
	 */
	public int luwType1stStepInHour = 0x04;

	/**
	 * LuwType in status information
	 */
	public int luwType1stLuwOfSession = 0x10;

	/**
	 * LuwType in status information
	 */
	public int luwType1stStepInRemainingSession = 0x20;



	/**
	 * Resets all attributes of the record.
	 * Equivalent to creating a new dataset.
	 */
	public abstract void clear();

	/**
	 * Returns the valid state of the main data record.<br>
	 * valid means, that all call blocks for the main record are connected (pointing to the record),<br>
	 * and that the main data record is at least initialized, i.e. performanceMonitoringLevel of the main data record is not set to zero,<br>
	 * and all data is initialized at least with default values.
	 */
	public abstract boolean isValid();

	/**
	 * Sets the start time of this dataset.
	 * @param start  start time in milliseconds (GMT)
	 */
	public abstract void setStartTime(long start);

	/**
	 * Returns the set start time for this dataset, always after clear() and before initialize() time +0 0:00:00.
	 * After initialize the actual system time will be set, if no other old time has been set.
	 * @return  start time in milliseconds (GMT)
	 */
	public abstract long getStartTime();

	/**
	 * Sets the start time to the current time.
	 */
	public abstract void setStartTime();

	/**
	 * Gets the service value.<br>
	 * @return  service type as integer
	 */
	public abstract int getService();

	/**
	 * Sets the service value.<br>
	 * @param service  service type as integer
	 */
	public abstract void setService(int service);

	/**
	 * Gets the action value.<br>
	 * @return  action type as integer
	 */
	public abstract int getActionType();

	/**
	 * Sets the action type.<br>
	 * @param action  action type as integer
	 */
	public abstract void setActionType(int action);

	/**
	 * Gets the cpuTime value.<br>
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return cpu time as integer value
	 */
	public abstract int getCpuTime();

	/**
	 * Sets the cpuTime value.<br>
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param cputime
	 */
	public abstract void setCpuTime(int cpuTime);

	public abstract int getDbTime();
	
	public abstract void setDbTime(int dbTime);

	/**
	 * Gets the queueTime value.<br>
	 * Time, which is spent in some input queue. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return queue time as integer value
	 */
	public abstract int getQueueTime();

	/**
	 * Sets the queueTime value.<br>
	 * Time, which is spent in some input queue. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param queuetime
	 */
	public abstract void setQueueTime(int queueTime);

	/**
	 * Gets the loadTime value.<br>
	 * Time, which is spent for loading a program. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return load time as integer value
	 */
	public abstract int getLoadTime();

	/**
	 * Sets the loadTime value.<br>
	 * Time, which is spent for loading a program. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param loadtime
	 */
	public abstract void setLoadTime(int loadTime);

	/**
	 * Gets the genTime value.<br>
	 * Time, which is spent for generating an output. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return generating time as integer value
	 */
	public abstract int getGenTime();

	/**
	 * Sets the genTime value.<br>
	 * Time, which is spent for generating an output. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param gentime
	 */
	public abstract void setGenTime(int genTime);

	/**
	 * Gets the netTime value.<br>
	 * Network time. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return network time as integer value
	 */
	public abstract int getNetTime();

	/**
	 * Sets the netTime value.<br>
	 * Network time. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param netTime
	 */
	public abstract void setNetTime(int netTime);

	/**
	 * Gets the waitTime value.<br>
	 * Waiting time. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @return waiting time as integer value
	 */
	public abstract int getWaitTime();

	/**
	 * Sets the waitTime value.<br>
	 * Waiting time. 0 if not valid.
	 * Unit of this time is ticks (= microseconds) according to the linux //proc/timer_list.
	 * @param waitTime
	 */
	public abstract void setWaitTime(int waitTime);

	/**
	 * Gets the response time of a program.
	 * @return response time as integer value
	 */
	public abstract int getRespTime();

	/**
	 * Sets the response time of a program.
	 * If transaction was local, this value will be set internally. 
	 * @param resptime
	 */
	public abstract void setRespTime(int respTime);

	/**
	 * Gets max memory, needed in the current transaction.<br>
	 * @return max memory of transaction
	 */
	public abstract int getMaxMem();

	/**
	 * Sets max memory, needed in the current transaction.<br>
	 * @param maxMem
	 */
	public abstract void setMaxMem(int maxMem);

	/**
	 * Gets the LUW type value.<br>
	 * LUW info in the format<br>
	 * &lt;8 bits LUW type> &lt;24 bits LUW nummer>
	 *
	 * @return LUW type and number
	 */
	public abstract int getLuwInfo();

	/**
	 * Performs for the main record everything, which has to be committed, when a LogicalUnitOfWork starts (i.e. entering the DsrComponent.setCommand method).
	 */
	public abstract void setLuwInfoStart();

	/**
	 * Performs for the main record everything, which has to be committed, when a LogicalUnitOfWork ends (i.e. method release start).
	 */
	public abstract void setLuwInfoEnd();

	/**
	 * Gets transaction ID.<br>
	 * @return  transaction ID
	 */
	public abstract String getTransId();

	/**
	 * Sets the transaction ID of the corresponding main record.<br>
	 * It is validated and sets the global counters
	 * as described in function description of validateTransactionGuid,
	 * except a fixed call of setActionType on the main data block is not performed.
	 *
	 * @return true, if the specified transaction ID was set, and all
	 * header values agree with those of the main data record,<br>
	 * otherwise false
	 */
	public abstract boolean setTransId(String transid);

	/**
	 * Sets the transaction ID of the corresponding passport.<br>
	 * @return true, if the specified transaction ID was set, and all
	 * header values agree with those of the main data record,<br>
	 * otherwise false
	 */
	public abstract boolean setTransId(DsrIPassport pp);

	/**
	 * Sets the transaction ID of the DsrRecordSet.<br>
	 * The transaction ID is generated by internal counters.<br>
	 */
	public abstract void setNewTransId();

	/**
	 * Gets the action of the DsrRecordSet.
	 * @return the action
	 */
	public abstract String getAction();

	/**
	 * Sets the action for the DsrRecordSet.
	 * Only first 20 characters will be used.
	 * @param action
	 * @return true, if the specified action was set, otherwise false
	 */
	public abstract boolean setAction(String action);

	/**
	 * Gets the user id of the DsrRecordSet.
	 * @return the user id
	 */
	public abstract String getUserId();

	/**
	 * Sets the user id for the DsrRecordSet.
	 * Only first 10 characters will be used.
	 * @param user
	 * @return true, if the specified user id was set, otherwise false
	 */
	public abstract boolean setUserId(String userId);

	/**
	 * Gets addInfo of the DsrRecordSet.
	 * @return the addInfo
	 */
	public abstract String getAddInfo();

	/**
	 * Sets addInfo for the DsrRecordSet.
	 * Only first 20 characters will be used.
	 * Inside tree processing two getXXX methods are not allowed concurrently,
	 * therefore synchronization is not necessary.
	 * @param addInfo
	 * @return true, if the specified addInfo was set, otherwise false
	 */
	public abstract boolean setAddInfo(String addInfo);

	public abstract XIMessageStatistics getXIMessageStats();

	public abstract void setXIMessageStats(XIMessageStatistics xiMessageStats);

}
