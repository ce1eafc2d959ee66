package com.sap.jdsr.statistics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

public class DSRBuffer {

    private final static int FAILED_RETURN_CODE = -4711;

    // file name buffer (remainder from design step)
    public final static int fileNameLen = 512;

    /** constants for header of .six files */
    private final static String secondIndexStartToken = "<secondindex>";
    private final static String secondIndexEndToken = "</secondindex>";

    private final static String lastRecFileNameString = "dsrlastrec.txt";

    /** constants for separators of .six files */
    private final static char[] colon = new char[1]; // ":"
    private final static char[] semicolon = new char[1]; // ";"

    static {
        colon[0] = ':';
        semicolon[0] = ';';
    }

    private int bufferLen = 0;
    private byte[] buffer = null;
    private int bufferPosition = 0;

    private long currentHour = -1;
    
    private String statFileName = null;
    private String lastRecFileName = null;

    /* timestamp of the last record, written to the last record file */
    private long lastRecordTimestamp;

    private long[] secondIndexBuffer = new long[3600];
    /** File name buffer. It is used during composing the file names in refreshHour(long) */
    private StringBuffer strBuffer = new StringBuffer(fileNameLen);
    /** class fields for setting new current hour */
    private Calendar calendar = Calendar.getInstance(DSRConstants.timezone);
    private Date date = new Date();

    /** following variables are used for writing/reading of the .six file content */

    private static final int endTimeOffset = 6;	/* behind the record id and length */
    private static final int endTimeMilliSecOffset = 14;	/* behind the end time in seconds */
    
    private String sixFileName = null;
    private BufferedReader bufferedSixFileReader = null;
    private StringBuffer sixStrBuffer = new StringBuffer(2000);
    private StringBuffer readStringBuffer = new StringBuffer(128);
    private long[] secondIndex = new long[3600];



    protected DSRBuffer() {
        for (int i = 0; i < 3600; i++) {
            secondIndexBuffer[i] = -1;
        }
        bufferLen = DSRAdmin.getBufSize();
        buffer = new byte[bufferLen];
    	
    }

    //-- methodes for writing of last DSR record timestamp

    protected void updateLastRecordTimestamp(long t) {
        lastRecordTimestamp = t;
    }

    protected void writeLastRecordTimestamp() throws Exception {
    	File oldFile = new File(lastRecFileName);
    	oldFile.delete();
    	RandomAccessFile outputFile = new RandomAccessFile(lastRecFileName, "rw");
    	try {
    		outputFile.write(new Long(lastRecordTimestamp).toString().getBytes());
    	} finally {
    		outputFile.close();
    	}
    }

    protected void writeTimestamp(long t) {
        DSRConvert.long2EightByte(t / 1000,  buffer, bufferPosition + endTimeOffset);
        DSRConvert.int2TwoByte((int)(t % 1000), buffer, bufferPosition + endTimeMilliSecOffset);
    }

    private void clearSecondIndex() {
        for (int i = 0; i < 3600; i++) {
            secondIndex[i] = -1;
        }
    }

    private void mergeSecondIndex(long offset) {
        for (int i = 0; i < 3600; i++) {
        	if (-1 < secondIndexBuffer[i] && -1 == secondIndex[i]) {
            	secondIndex[i] = secondIndexBuffer[i] + offset;
            }
        }
    }

    protected void updateSecondIndexBuffer(long time) {
        int index = (int)(time - currentHour) / 1000;
        if (-1 == secondIndexBuffer[index]) {
            secondIndexBuffer[index] = bufferPosition;
        }
    }

    public void writeToFile() {
        long secondIndexOffset = 0;
    	FileOutputStream os = null;
        File outputFile = null;

        if (bufferPosition == 0) {
            return;
        }

        try {
	        outputFile = new File(statFileName);
    	    os = new FileOutputStream (statFileName, true);
            // update second index
            readIndexFile(sixFileName);
	        secondIndexOffset = outputFile.length();
    	    os.write(buffer, 0, bufferPosition);
        	os.flush();
	        os.close();
            this.mergeSecondIndex(secondIndexOffset);
            this.writeLastRecordTimestamp();
            this.writeIndexFile();
            // having updated second index, delete old stat files if needed
            DSRAdmin.deleteOldStatFiles();
        }
        catch (Exception e) {
            DSRTrace.trace(e.getMessage());
            try {
                os.close();
            }
            catch(Exception e3) {}
        }
        
    }

    protected void clear() {
		bufferPosition = 0;
    }

    protected int getCurrentWritePosition() {
        return bufferPosition;
    }

    protected boolean setCurrentWritePositionByIncrement(int p) {
        if (bufferLen < p + bufferPosition) {
            return false;
        }
        else {
            bufferPosition += p;
            return true;
        }
    }

    protected byte[] getBuffer() {
        return buffer;
    }

    protected void refreshHour(long time) {
        date.setTime(time);
        calendar.setTime(date);

        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int m = calendar.get(Calendar.MONTH) + 1;
        int y = calendar.get(Calendar.YEAR);
        int h = calendar.get(Calendar.HOUR_OF_DAY);

        boolean sepThere = false;
        String s = DSRAdmin.getCompDir();
        if (File.separatorChar == s.charAt(s.length() - 1)) {
            sepThere = true;
        }
        
        if (0 < strBuffer.length()) {
            strBuffer.delete(0, strBuffer.length());
        }
        
        strBuffer.append(s);
        strBuffer.append(sepThere ? "" : File.separator);
        strBuffer.append(DSRAdmin.getComponent());
        strBuffer.append("_java");
        strBuffer.append(9 < d ? "" : "0");
        strBuffer.append(d);
        strBuffer.append(9 < m ? "" : "0");
        strBuffer.append(m);
        strBuffer.append(y);
        strBuffer.append(9 < h ? "" : "0");
        strBuffer.append(h);
        strBuffer.append(".txt");

        statFileName = new String(strBuffer);
        // now create the name of the .six file
        if (0 < strBuffer.length()) {
            strBuffer.delete(0, strBuffer.length());
        }
        strBuffer.append(statFileName.substring(0, statFileName.length() - ".txt".length()));
        strBuffer.append(".six");
        sixFileName = new String(strBuffer);

        // if needed create last recod file name
        if(null == lastRecFileName) {
            if (0 < strBuffer.length()) {
                strBuffer.delete(0, strBuffer.length());
            }
            strBuffer.append(s);
            strBuffer.append(sepThere ? "" : File.separator);
            strBuffer.append(lastRecFileNameString);
            lastRecFileName = new String(strBuffer);
       }


        // do not use cuurentMillis but millis of current hour, to be a little 
        // bit more exact:
        currentHour = time - calendar.get(Calendar.MILLISECOND) -
                1000 * calendar.get(Calendar.SECOND) -
                60000 * calendar.get(Calendar.MINUTE);
        bufferPosition = 0;
        for (int i = 0; i < 3600; i++) {
            secondIndexBuffer[i] = -1;
        }
    }

    protected boolean hasCurrentHourChanged(long time) {
        return time - currentHour >= 3600000;
    }


    private void writeIndexFile() throws Exception {
        /** working with RandomAccessFile, w/o time overhead  */
        RandomAccessFile f = null;
        
        f = new RandomAccessFile(sixFileName, "rw");
        try {
            // Before writing index buffer, prepare file for the write procedure, 
            // because we must replace the file, 
            // not override, maybe writing onto positions with other data
            f.setLength(0);
            sixStrBuffer.setLength(0);
            
            sixStrBuffer.append(secondIndexStartToken);
            sixStrBuffer.append("\n");
            for (int i = 0; i < 3600; i++) {
                sixStrBuffer.append(i);
                sixStrBuffer.append(" : ");
                sixStrBuffer.append(secondIndex[i]);
                sixStrBuffer.append(" ;\n");
            }
            sixStrBuffer.append(secondIndexEndToken);
            f.write(sixStrBuffer.toString().getBytes());
        } finally {
            f.close();
        }
    }


    private void readIndexFile(String fileName) throws Exception {
        File sixFile = null;

        clearSecondIndex();
        try {
            sixFile = new File(fileName);
            // do not care about case when file does not exists
            if(!sixFile.exists()) {
                return;
            }
            // if file exist but it can not be read just return
            if(!sixFile.canRead()) {
                return;
            }
            // if remains, read file content
            bufferedSixFileReader = new BufferedReader(new FileReader(sixFile));
        
            // first read start token
            if (!readToken(secondIndexStartToken.toCharArray())) {
                return;
            }

            // now read 3600 entries each in its line
            for (int i = 0; i < 3600; i++) {
                if (!readSecondIndexEntry(i)) {
                    return;
                }
            }

            // readend token
            if (!readToken(secondIndexEndToken.toCharArray())) {
                return;
            }
        }
        finally {
            if(bufferedSixFileReader != null) {
                bufferedSixFileReader.close();
            }
        }
    }

    //-- utility functions for reading the six file
    private boolean readToken(char[] t) throws Exception {
        int pos = 0;
        /* space for buffer */
        char[] s = new char[t.length];
        for( int i = 0; i < s.length; i++) {
            s[i] = 0;
        }
        int c;
    
        if(-1 == (c = skipLeadingBlanks())) {
            return false;
        }

        while(!Character.isWhitespace((char)c)) {
            if(pos < s.length) {
                s[pos] = (char)c;
                pos++;
            }
            else return false; // too much
        
            if(-1 == (c = bufferedSixFileReader.read())) {
                break; // legal only at the end
            }
        }
        
        if(pos != s.length) {
            return false;
        }

        for( int i = 0; i < t.length; i++) {
            if(s[i] != t[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean readSecondIndexEntry(int entryNumber) throws Exception {
        // read number (entry counter)
        String intValue = readValue();
        int index;
        try {
            index = Integer.parseInt(new String(intValue));
        }
        catch(Exception e) {
            return false; // wrong value
        }
        if(-1 == index) {
            return false; // wrong value
        }
        if(entryNumber != index) {
            return false; // wrong value
        }   
        if(!readToken(colon)) {
            return false;
        }
        // read value (offset)
        String longValue = readValue();
        long offset;
        try {
            offset = Long.parseLong(new String(longValue));
        }
        catch(Exception e) {
            return false; // wrong value
        }
        if(-1 > offset) {
            return false; // wrong value
        }
        if(!readToken(semicolon)) {
            return false;
        }
        secondIndex[index] = offset;
        return true;
    }

    private String readValue() throws Exception {
        int pos = 0;
        // use common buffer
        StringBuffer r = readStringBuffer;
        r.setLength(0);
        int c;
    
        if(FAILED_RETURN_CODE == (c = skipLeadingBlanks())) {
            return null;
        }

        while(!Character.isWhitespace((char)c)) {
            if(pos < r.capacity()) {
                if(!(Character.isDigit((char)c) || '-' == (char)c)) {
                    return null;
                }
                r.append((char)c);
                pos++;
            }
            else return null; // too much
        
            if(-1 == (c = bufferedSixFileReader.read())) {
                break; // legal only at the end
            }
        }
        
        return new String(r);
    }

    private int skipLeadingBlanks() throws Exception {
        int c;
        while(-1 != (c = bufferedSixFileReader.read())) {
            if(!Character.isWhitespace((char)c)) {
                break;
            }
        }
        if(-1 == c) { // nothing left
            return FAILED_RETURN_CODE;
        }
        return c;
    }

}
