/*
 * Builds a version 3 passport from any DsrIPassport by copying its header fields. It carries the
 * serialized variable items over only when the source is a DSRPassport. It also lets the
 * connection counter and connection id be set, with the id cut to at most 16 bytes.
 */
package com.sap.jdsr.passport;

import com.sap.jdsr.writer.DsrIPassport;

public class DSRPassportJco extends DSRPassport {

	public DSRPassportJco() {
		super();
	}

	public DSRPassportJco(DsrIPassport pass) {
		// Version is fixed at 3, with a null connection id and a counter of 0. Variable items are
		// added after construction, since the super call must come first.
		super(3, pass.getTraceFlag(), pass.getCompName(), pass.getService(), pass.getUserId(), pass.getAction(),
				pass.getActionType(), pass.getPrevCompName(), pass.getTransId(), pass.getClientNumber(),
				pass.getSystemType(), pass.getRootContextIdBytes(), null, 0);
		if ( pass instanceof DSRPassport ){
			DSRPassport tmpPass = (DSRPassport)pass;
			int tmpVarPartCount = tmpPass.getVarItemsCount();
			if ( tmpVarPartCount != 0  ) {
				byte[] bytesArr = null;
				bytesArr = tmpPass.getBytesVarItems();
				this.setVarItems( tmpVarPartCount, bytesArr);
			}
		}
	}


    @Override
    public void setConnectionCounter(int connectionCounter) {
        this.connectionCounter = connectionCounter;
    }

    @Override
    public void setConnectionIdBytes(byte[] connectionIdByte) {
    	// A 20-byte id keeps its first 16 bytes, while a 10-byte id stays 10 bytes long. The bytes
    	// are copied into a new array, so later changes to the caller's array do not reach this
    	// passport.
    	int len = connectionIdByte.length;
    	if ( len > 16 ) {
    		len = 16;
    	}
        this.connectionIdByte = new byte[len];
        System.arraycopy( connectionIdByte, 0, this.connectionIdByte, 0, len);
    }
}
