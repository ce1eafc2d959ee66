/*
 * Read-only view of one outgoing call: its time, byte counts, destination, system id, additional
 * info, type and connection identity. The TYPE_STR constants give values for getTypeString, which
 * DSRExternalRecord writes into the component-type field.
 */
package com.sap.jdsr.statistics;

/**
 * A class that wraps all information recorded for a performance trace entry with external
 * call <code>HTTP</code>, <code>HTTPS</code>, <code>RFC</code> or <code>TREX</code>.
 */
public interface DSRIExternalRecord {

    /**
     * Interface constants are implicitly public static final; at most seven characters each, they
     * stay within componentTypeLen of 10.
     */
    public static final String TYPE_STR_RFC = "RFC";
    public static final String TYPE_STR_HTTP = "HTTP";
    public static final String TYPE_STR_HTTPS = "HTTPS";
    public static final String TYPE_STR_TREX = "TREX";
    /**
     * The longest of these type strings, at seven characters.
     */
    public static final String TYPE_STR_HTTP_WS = "HTTP_WS";
    public static final String TYPE_STR_P4 = "P4";
    

    /**
     * Gets the actual call time for the call.
     * @return     The actual call time for call.
     */
    public int getCallTime();

    /**
     * Get the amount of bytes received.
     * @return   The amount of bytes received.
     */
    public int getReceivedBytes();

    /**
     * Get the amount of bytes sent.
     * @return  Amount of bytes sent.
     */
    public int getSentBytes();

    /**
     * The call destination.
     * @return <code>call Destination</code>
     */
    public String getDestination();

    /**
     * Gets the additional info.
     * @return additional Info - Command Line String for <code>RFC</code>,
     * query string for <code>Internet http</code>.
     */
    public String getAddInfo();

    /**
     * Gets the type of the external call.
     * @return   <code>Type information</code>
     */
    public int getType();

    /**
     * Gets the type that was given to the external call.
     * @return  <code>Type only information</code>
     */
    public String getTypeString();

    /**
     * System ID called.
     * @return   <code>system Id</code>
     */
    public String getSystemId();

    /**
     * Identifier of the target connection.
     * 
     * @return    The connection id of the target information.
     */
    public byte[] getConnectionId();

    /**
     * Number of established connections.
     *
     *  @return  Number of established connections to the specific host.
     */
    public int getConnectionCounter();
}
