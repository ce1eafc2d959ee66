package com.sap.jdsr.shared.httpapi;

import java.net.URL;

/**
 * Interface definition of the IHttpEventListener
 */
public interface IHttpEventListener
{
	/** URL scheme id for HTTP. */
	public static final int HTTP_PROTOCOL = 0;
	/** URL scheme id for HTTPS. */
	public static final int HTTPS_PROTOCOL = 1;

	/** Callback method that is triggered just before the actual HTTP request is sent.
	 * The implementing service may return a string 
	 * (to be added to the HTTP header using key {@link HttpHandler#DSR_PASSPORT_HTTP_HEADER}).
	 */
	String beforeSendingRequest(final URL url);

	/** Callback method that is triggered just before the actual HTTP request is sent.
	 * The implementing service may return a string 
	 * (to be added to the HTTP header using key {@link HttpHandler#DSR_PASSPORT_HTTP_HEADER}).
	 * @param schemeId URL scheme identifier, can be {@link #HTTP_PROTOCOL} or {@link #HTTPS_PROTOCOL}.
	 * @param schemeSpecificPart URL without scheme prefix (and its corresponding delimiter).
	 * @param rmtHost name information associated with the remote host
	 * @param rmtPort port number of the remote HTTP server.
	 * @param path path component of the URL scheme specific part.
	 */
	String beforeSendingRequest(final int schemeId, final String schemeSpecificPart, final String rmtHost, final int rmtPort, final String path);

	/** Callback method that is triggered just after the HTTP response is received.
	 */
	void afterReceivingResponse();

	/** Callback method that is triggered just after the HTTP response is received.
	 */
	void afterReceivingResponse(long reqPktSent, long respPktRecv);
}
