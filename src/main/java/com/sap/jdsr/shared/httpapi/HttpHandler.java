/*
 * Static relay that passes HTTP request and response events to a single installed
 * IHttpEventListener. Each before-request method returns the listener's string, meant as the value
 * of the SAP-PASSPORT header, or null when no listener is set. The after-response methods do
 * nothing without a listener.
 */
package com.sap.jdsr.shared.httpapi;

import java.net.URL;

/**
 * Forwards HTTP request/response events to the registered {@linkplain IHttpEventListener}.
 */
public class HttpHandler {

	/** URL scheme id for HTTP. */
	public static final int HTTP_PROTOCOL = 0;
	/** URL scheme id for HTTPS. */
	public static final int HTTPS_PROTOCOL = 1;

	public static final String DSR_PASSPORT_HTTP_HEADER = "SAP-PASSPORT";

	/**
	 * Single listener slot: setHttpEventListener replaces any previous one, null turns forwarding
	 * off, and reads happen without locking.
	 */
	private static IHttpEventListener httpEventListener = null;

	public HttpHandler() {
		super();
	}

    public static String beforeSendingRequest(final URL url) {
    	if (httpEventListener != null) {
			return httpEventListener.beforeSendingRequest(url);
		}
    	
		return null;
	}

	/**
	 * schemeId is HTTP_PROTOCOL (0) or HTTPS_PROTOCOL (1); all values are passed on unchecked.
	 */
	public static String beforeSendingRequest(final int schemeId, final String schemeSpecificPart, final String rmtHost, final int rmtPort, final String path) {
		if (httpEventListener != null) {
			return httpEventListener.beforeSendingRequest(schemeId, schemeSpecificPart, rmtHost, rmtPort, path);
		}
		return null;
	}

	public static void afterReceivingResponse() {
		if (httpEventListener != null) {
			httpEventListener.afterReceivingResponse();
		}
	}

	public static void afterReceivingResponse(long reqPktSent, long respPktRecv) {
		if (httpEventListener != null) {
			httpEventListener.afterReceivingResponse(reqPktSent, respPktRecv);
		}
	}

	public static void setHttpEventListener(final IHttpEventListener _httpListener) {
		httpEventListener = _httpListener;
	}
}
