package com.sap.jdsr.writer;

import java.io.RandomAccessFile;

/**
 * Class implementing a timed DSR port update
 */

public class DsrPortUpdater extends Thread {
	private int byteNumber;
	private int bitNumber;
	private byte byteToWrite;
	private byte[] byteArray= new byte[DsrAdmin.portFileSize];
	
	
	DsrPortUpdater (int portNumber) {
		int calcByte = 128;
		this.byteNumber = portNumber/8;
		this.bitNumber = portNumber%8;
		for (int i= 0; i < bitNumber; i++) {
			calcByte = calcByte /2;
		}
		this.byteToWrite = (byte) calcByte;
		
		for (int i= 0; i< byteArray.length; i++) {
			byteArray[i]=0;
		}
	}
	    
	public void run(){
		RandomAccessFile portFile = null;
		String portFilename = DsrAdmin.getPortfileName();
		// currently only 8K file is supported;
		if (DsrAdmin.portFileSize < byteNumber) {
			return;
		}

		// restart the update loop after any failure
		while (true) {
			try	{
				while (true) {
					this.sleep(120000L);

					// Open port file
					portFile = new RandomAccessFile(portFilename, "rw");
					
					// Check if file has the correct length.
					if (8192L > portFile.length()) {
						portFile.seek(portFile.length());
						portFile.write(byteArray,0,(int)(8192L-portFile.length()));
					}

					portFile.seek(byteNumber);
					byte lastByte = portFile.readByte();
					portFile.seek(byteNumber);
					portFile.writeByte(lastByte | byteToWrite);
					portFile.close();
				}
			} catch (Exception e) {
				try {
					portFile.close();
				} catch (Exception e1) {
					// do nothing
				}
			}
		}
		
	}
}
