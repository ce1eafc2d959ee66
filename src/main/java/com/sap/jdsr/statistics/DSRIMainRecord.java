package com.sap.jdsr.statistics;

/**
 * An interface for accessing performance statistics main record information.
 */
public interface DSRIMainRecord {
    
    /**
     * The transaction Id.
     * @return <code>transaction ID</code>
     */
    public String getTransId();
    

    /**
     * The action descriptor.
     * @return   <code>Description of the corrent action</code>
     */
    public String getAction();

    /**
     * The user ID.
     * @return   <code>Id of the user for who the action was performed</code>
     */
    public String getUserId();

    /**
     * The Type of the service running the current action.
     * @return <code>Service type executing current action</code>
     */
    public int getServiceType();

    /**
     * The action type pertaining the specific service implementation.
     * @return <code>Action type</code>
     */
    public int getActionType();

    /**
     * The begin of execution as an absolute timestamp measured in
     * milli seconds since January, 1, 1970.
     * @return   <code>absolute start time of this action recorded as system time in milliseconds</code>
     */
    public long getStartTime();

    /**
     * Response time of the action.
     * @return   <code>Response time in milliseconds</code>
     */
    public int getRespTime();

    /**
     * CPU time attributed to the action.
     * @return   <code>CPU time in milliseconds</code>
     */
    public int getCpuTime();

    /**
     * Max memory allocated during execution in bytes.
     * @return   <code>Max memory in bytes</code>
     */
    public int getAllocMem();
    
    /**
     * Database time accumulated by this action in milliseconds.
     * @return   <code>Accumulated db time in milliseconds</code>
     */
    public int getDbTime();

    /**
     * The accumulated external time measured in milliseconds.
     * @return   <code>Wait time in milliseconds</code>
     */
    public int getExternalTime();
    
    /**
     * The accumulated number of bytes recieved by this action.
     * @return   <code>Accumulated received bytes</code>
     */
    public int getReceivedBytes();

    /**
     * The accumulated number of bytes sent by this action.
     * @return   <code>Accumulated sent out bytes</code>
    */
    public int getSentBytes();
    /**
     * An additional information like 
     * - in case of HTTP query string or 
     * - in RFC call the command line parameters which initiated the current action
     * @return   <code>Additional information</code>
     */
    public String getAddInfo();

}
