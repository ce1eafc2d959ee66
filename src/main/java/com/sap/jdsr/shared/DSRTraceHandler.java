/*
 * Turns the Error and Path trace bits (bits 0 and 10, per the inline comment) on or off in the
 * current passport's trace flag. The flag is read and written back through the registry's passport
 * provider, and the method does nothing when no provider is registered.
 */
package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

public class DSRTraceHandler {
	
	/**
	 * Switch the logging trace On or Off for the current Passport.
	 * 
	 * @param flag switch the trace On (TRUE) or Off (FALSE)
	 */
	public static void switchLoggingTrace(boolean flag) {
		DsrIPassportProvider provider = DsrRegistry.getDsrPassportProvider();
    	if (provider == null) {
    		return;
    	}
    	DsrIPassport pass = provider.getDSRPassport();
    	
    	int bitMask = pass.getTraceFlag();
    	if (flag) {
    	  bitMask = bitMask | 1024 | 1 ;
    	} else {
    	  // set every bit of mask but Error(bit 0) and Path(bit 10)
    	  int mask = 1025;
    	  // XOR with all ones inverts 1025, so the AND below clears only bits 0 and 10 and keeps
    	  // every other bit.
    	  mask = mask ^ 0xffffffff;
    	  bitMask = bitMask& mask;
    	}
    	pass.setTraceFlag(bitMask);
	}

}
