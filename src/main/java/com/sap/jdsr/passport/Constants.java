package com.sap.jdsr.passport;

/**
 * The persergroup constants used in native dsa.
 */
public class Constants {
	// Eye catcher 1
	public static final byte[] eyeCatcher = {0x2A, 0x54, 0x48, 0x2A};// "*TH*"
	public static final int eyeCatcher1Len = 4;
	
	// Length of the passport
	public static final int versionLen = 1;
	public static final int lenLen = 2;
	public static final int traceFlagLen = 2;
	public static final int systemIdLen = 32;
	public static final int serviceLen = 2;
	public static final int userIdLen = 32;
	public static final int actionLen = 40;
	public static final int actionTypeLen = 2;
	public static final int prevSystemIdLen = 32;
	public static final int transIdLen = 32;
	
	// Extension for for both versions of passport
	public static final int eyeCatcher2Len = 4; // eye catcher
	public static final int clientNumberLen = 3;
	public static final int systemTypeLen = 2;
	public static final int rootContextLen = 16;
	
	// Extension for version 2 of passport
	public static final int connectionIdLen = 16;
	public static final int connectionCounterLen = 4;
	
	// Extension fpr versin 3 of passport
	public static final int varPartCountLen = 2;
	public static final int varPartOffsetLen = 2;
	
	// Length of passport expactations
	public static final int netExtPassportLen = 185;
	public static final int netExtPassportVer3MinLen = 230;
	
	// Current supported version of passport
	public static final int currentPassportVersion = 3;
	
	// Used Encoding
	public static final String stringEncoding = new String("UTF-8");
	
	// Length of a (root) context id
	public static final int guidLen = 32;
	
	// Thread local client info
	public static final int thClientInfoExtVersion = 2;
	public static final int thClientInfoActVersion = 1;
	public static final int thClientInfoExtVersion3 = 3;
	public static final int clientLen = 3;
	
	// length of the block pointer and sizes
	public static final int blockPointerLen = 2;
	public static final int blockSizeLen = 2;
	public static final int blockHeaderVersionLen = 1;
	public static final int blockHeaderSizeLen = 2;
	public static final int unusedLen = 7;
	
	// length of the passport building blocks
	public static final int netActPassportLen = 160;
}
