package com.sap.jdsr.util;

public class ConvertHelper {
  private static final char[] HEXCHARS = {
    '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'
  };
  private static final int HEXRADIX = HEXCHARS.length;

  public static void int2OneByte(int n, byte[] b, int offset) {
    b[offset] = (byte) (0xff & n);
  }
  
  public static void int2TwoByte(int n, byte[] b, int offset){
    b[offset + 0 ] = (byte) (0xff & (n >> 8));//high bytes first
    b[offset + 1 ] = (byte) (0xff & n);
  } 
  
  //Big-endian 
  public static void int2FourByte(int n, byte[] b, int offset){
    b[offset + 0 ] = (byte) (0xff & (n >> 24));//high bytes first
    b[offset + 1 ] = (byte) (0xff & (n >> 16));
    b[offset + 2 ] = (byte) (0xff & (n >> 8));
    b[offset + 3 ] = (byte) (0xff & n);
  }
  //Big-endian 
  public static void long2EightByte(long n, byte[] b, int offset){
    b[offset + 0 ] = (byte) (0xff & (n >> 56));//high bytes first
    b[offset + 1 ] = (byte) (0xff & (n >> 48));
    b[offset + 2 ] = (byte) (0xff & (n >> 40));
    b[offset + 3 ] = (byte) (0xff & (n >> 32));
    b[offset + 4 ] = (byte) (0xff & (n >> 24));
    b[offset + 5 ] = (byte) (0xff & (n >> 16));
    b[offset + 6 ] = (byte) (0xff & (n >> 8));
    b[offset + 7 ] = (byte) (0xff & n);
  }
  
  public static int oneByte2Int(byte[] b, int offset) {
    int n = (int)b[offset];
    if ( n < 0 ) n += 256; 
    return n;
  }
  
  public static int twoByte2Int(byte[] b, int offset){
    int l, r;
     
    l = b[offset + 0 ]; // high byte, which is the first one
    r = b[offset + 1 ]; // low byte, which is the second one
    
    if ( l < 0 ) l += 256;
    if ( r < 0 ) r += 256;
    
    return  (l * 256) + r;
  } 
  
  public static int fourByte2Int(byte[] b, int offset){          
    int  n;
    n = b[offset + 0 ]; // high byte
    if (n < 0 ) n += 256;
    for ( int i = 1; i < 4; i ++){      
      int m = b[offset + i];
      if ( m < 0) m += 256;
      n = (n * 256) + m;
    }
    return n;
  }
  
  public static long eightByte2Long(byte[] b, int offset){          
    long  n;
    n = b[offset + 0 ]; // high byte
    if (n < 0 ) n += 256;
    
    for ( int i = 1; i < 8; i ++){      
      long m = b[offset + i];
      if ( m < 0) m += 256;
      n = (n * 256) + m;
    }
    return n;
  }
  
  public static String byteArrayToHex(byte data[]) {
    String result = null;

    if (data != null) {
      char chData[] = new char[data.length * 2];
      int index = 0;
      for (int i = 0; i < data.length; i++) {
      index = 2 * i;
      int hiByte = (data[i] & 0xf0) >> 4;
      char hiHex =  HEXCHARS[hiByte];
      chData[index] = hiHex;
      int loByte = data[i] & 0x0f;
      char loHex =  HEXCHARS[loByte];
      chData[index + 1] = loHex;
      }
      result = new String(chData);
    }

    return result;
  }
  
  public static byte[] hexToByteArray(String inString){
    String s = inString.toUpperCase(); 
    int len = s.length();
    int top;//value of the current hex digit
    int basePos = 0;//0 while waiting for the high digit, 1 while waiting for the low digit
    int count = 0;//total number of whole byte
    int result = 0;
    byte[] returnArray = new byte[len/2];
    char[] charArray = s.toCharArray();
    
    for( int i = 0; i < len; i++){
      top = indexOfHex(charArray[i]);
      if (top < 0) 
        return null; //we meet an char out of 0-F
      else if ( basePos == 0){
        result = top;
        basePos = basePos + 1;//wait for the low digit
      }
      else{
        result = result << 4;  //high digit at left side.         
        result = result | top;//add the low digit
        returnArray[count++] = (byte)result;
        basePos = 0;//reset to initial position, looking for the high digit
      }
    }
    
    if (basePos != 0) return null;//odd number of hex digits
    return returnArray;
   
  }
  
  private static int indexOfHex(char hexChar){
    for ( int i = 0; i < HEXRADIX; i ++)
      if (hexChar == HEXCHARS[i]) return i; //we found the answer
    
    return -1;//not found
  }
}
