package com.sap.jdsr.shared.httpapi;

import java.net.URL;

/**
 * Implementation of the {@linkplain IHttpEventListener} interface. Simple do-nothing method implementation.
 */
public class HttpEventListenerDefault implements IHttpEventListener {

	public HttpEventListenerDefault() {
	}

	public String beforeSendingRequest(final URL url) {
		// no action done
		return null;
	}

	public String beforeSendingRequest(final int schemeId, final String schemeSpecificPart, final String rmtHost,
			final int rmtPort, final String path) {
		// no action done
		return null;
	}

	public void afterReceivingResponse() {
		// no action done
	}

	public void afterReceivingResponse(final long reqPktSent, final long respPktRecv) {
		// no action done
	}
}
