/*
 * Holds one HTTP request and response as a bean, and serializes it into a caller-supplied byte
 * buffer. The setters store the given references, including the header maps, and the getters
 * return them unchanged. getData writes a header and then an optional field, and writes the record
 * length into the header last; callers advance their write position by its return value.
 */
package com.sap.jdsr.statistics;

import java.util.Map;

public class DSRHTTPRecord implements DSRIHttpRecord {
	
	// record id field plus record length field
	private static final int	headerLength = 6;

	private String host;
	private String scheme;
	private String url;
	private int port;
	private Map<String, String> requestHeaders;
	private boolean isStatic;
	private String requestId;
	private String clientIp;
	private String requestLine;
	private Map<String, String> responseHeaders;
	private int responseCode;
	private String responsePhase;
	private int requestLength;
	private int responseLength;
	
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public 	boolean isStatic() {
		return isStatic;
	}
	public 	void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}
	public void setRequestHeaders(Map<String, String> requestHeaders) {
		this.requestHeaders = requestHeaders;
	}
	public String getHttpRequestId() {
		return requestId;
	}
	public void setHttpRequestId(String requestId) {
		this.requestId = requestId;
	}
	public int getRequestLength() {
		return requestLength;
	}
	public void setRequestLength(int requestLength) {
		this.requestLength = requestLength;
	}
	public String getRequestLine() {
		return requestLine;
	}
	public void setRequestLine(String requestLine) {
		this.requestLine = requestLine;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public int getResponseLength() {
		return responseLength;
	}
	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}
	public String getResponsePhase() {
		return responsePhase;
	}
	public void setResponsePhase(String responsePhase) {
		this.responsePhase = responsePhase;
	}
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}
	/**
	 * Stores the map that getResponseHeaders returns.
	 */
	public void setResposeHeaders(Map<String, String> resposeHeaders) {
		this.responseHeaders = resposeHeaders;
	}
	
	public String getScheme() {
		return scheme;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public String getURL() {
		return url;
	}
	public void setURL(String url) {
		this.url = url;
	}
	
	
	/**
	 * Returns the number of bytes written from offset, or 0 if any exception occurs, such as buf
	 * being too short; bytes written before the failure stay in buf.
	 */
	public int getData(byte[] buf, int offset) {
		int pos = offset;

		try {
			// insert the record id into the buffer
			DSRConvert.int2FourByte(DSRConstants.recordIdHttp, buf, pos);
			// Skips the length slot too, because the total is known only after the fields are
			// written.
			pos += headerLength;
			
			//log http Request Id
			if (requestId != null) {
				// getBytes uses the platform default charset, so the length field counts bytes,
				// which can exceed the character count.
				byte [] tmp = requestId.getBytes();
				buf[pos] = DSRConstants.fieldIdHttpHttpRequestId;
				pos++;
				buf[pos] = DSRConstants.fieldTypeString;
				pos++;
				DSRConvert.int2TwoByte(tmp.length, buf, pos);
				pos += DSRConstants.lenOfStringLenField;
				System.arraycopy(tmp, 0, buf, pos, tmp.length);
				pos += tmp.length;
			}

			// calculate the full number of written bytes and write it to the buffer
			DSRConvert.int2TwoByte(pos - offset, buf, offset + DSRConstants.lenOfRecordIdField); 
		}
		catch (Exception e) {
			return 0;
		}

		// With a null requestId this is headerLength, 6; otherwise it is 6 + 2 +
		// lenOfStringLenField + the id's byte length, e.g. 3 more for "abc".
		return pos - offset;			
	}
}
