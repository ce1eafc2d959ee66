package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

public interface ExternalPassportListener
{
	/** This method is called when the external DSR Passport is been bind on the Thread
	 * 
	 * @param passport  The DsrPassport object 
	 */
	void ExternalPassportBound(DsrIPassport passport);

	/** This method is called when the external DSR Passport is been unbind from the Thread
	 * 
	 * @param passport  The DsrPassport object 
	 */
	void ExternalPassportUnbound(DsrIPassport passport);


}
