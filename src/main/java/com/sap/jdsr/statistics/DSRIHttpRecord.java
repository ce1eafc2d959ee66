/*
 * Read-only view of an incoming HTTP request and its response: URI parts, request and response
 * headers, request id, client IP, request line, status code and phrase, lengths in bytes, and
 * whether the content is static. DSRConstants defines a field id under a matching name for each of
 * these values, from fieldIdHttpHost (0x3C) to fieldIdHttpStaticFlag (0x4B), with separate ids for
 * header names and values.
 */
package com.sap.jdsr.statistics;

import java.util.Map;

/**
 * The header getters return raw Map types, so the interface does not fix key or value types and
 * implementations and callers have to agree on them.
 */
public interface DSRIHttpRecord {
    
    /**
     * Return host of URI
     * @return   The host of URI
     */
    public String getHost();

    /** 
     * Relative path is the path only without the prefix scheme://host:port
     * @return   The relative path of this incoming record.
     */   
    public String getURL();

    /**
     * Returns the URI scheme
     * @return   The URI scheme
     */
    public String getScheme();

    /** 
     * Returns the port of host
     * @return   The port of host
     */
    public int getPort();

    /** Informations from the request header */
    /**
     * Returns the request headers.
     * @return   The Request Headers values 
     */
    public Map getRequestHeaders();
    
    /** 
     * Returns a boolean to tell if this record comes from a static resource.
     * @return   <code>false</code> - dynamic content - <code>true</code> - static content
     */
    public boolean isStatic();
  
    /**
     * Returns the Http Request Id
     * @return   The HTTP Request-Id
     */
    public String getHttpRequestId();

    /**
     * Returns the original client IP
     * @return return the original client IP
     */
    public String getClientIp();

    /**
     * Returns the request line.
     * @return  Returns the request line
     */
     public String getRequestLine();
    

    /** Information from the response header */

    /** 
     * Returns the response headers.
     * @return   Returns the Response Headers values
     */       
    public Map getResponseHeaders();
    

    /**
     * Returns the response code returned from a resource.
     * @return   Returns the response code returned from a resource.
     */       
    public int getResponseCode();

    /**
     * Returns the response phase (e.g. "OK" from a status line "HTTP/1.1 200 OK").
     * @return   Returns the response phase
     */       
    public String getResponsePhase();

    /**
     * Returns the request length in bytes 
     * @return   The request length in bytes
     */
    public int getRequestLength();

    /**
     * Returns the response length in bytes 
     * @return   The response length in bytes
     */
    public int getResponseLength();
    
}
