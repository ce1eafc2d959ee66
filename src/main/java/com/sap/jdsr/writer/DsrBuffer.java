package com.sap.jdsr.writer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * A instance of DsrBuffer is responsible for management of one statistics file.
 * In current implementation it maintains two files, a regular file containing
 * statistics records and a "secondindex" file referencing the statistics records
 * with an accuracy of one second by a byte offset within the statistics file.
 *
 */
public class DsrBuffer
{
	/**
	 * Max file name length.
	 */
	public static final int fileNameLen  = 512;

	private static final String secondIndexStartToken = "<secondindex>";
	private static final String secondIndexEndToken   = "</secondindex>";
	private static final String lastRecFileNameString = "dsrlastrec.txt";
	
	private static final char[] colon     = {':'};
	private static final char[] semicolon = {';'};
	private static final int  readIntBadReturnCode  = -4711;
	private static final long readLongBadReturnCode = -4711;

	private static final int fallbackBufferSize  =  5000000;
	private static final int minBufferSize       =   100000;

	/**
     * The size of the buffer.
     */
	private int             bufferLen = 0;
	
	/**
     * Component name.
     */
	private String          component = null;
	
	/**
     * The buffer.
     */
	private byte[] buffer = null;

	/**
     * Buffer write position.
     */
	private int             bufferPosition = 0;
	
	/**
     * Timestamp value for the current hour.
     */
	private long            currentHour = -1L;

	/**
     * Current statistic file name.
     */
	private String          statFileName     = null;
	
	/**
     * Current second index file name.
     */
	private String          sixFileName      = null;
	
	/**
     * Current file name for last records written timestamp. 
     */
	private String          lastRecFileName  = null;
	
	/**
     * BufferedReader for {@link #getSecondIndex()}.
     */
	private BufferedReader  bufferedSixFileReader = null;
	
	/**
     * Current real second index in use for the current hour.
     */
	private long []         secondIndex          = new long[3600];
	
	/**
     * Second index buffer to be merged with secondIndex when the the regular buffer is 
     * flushed to disk.
     */
	private long []         secondIndexBuffer    = new long[3600];
	
	/**
     * Offset for second index buffer.
     */
	private long            secondIndexOffset;
	
	/**
     * Last timestamp written to the statfile buffer.
     */
	private long            lastRecordTimestamp;
	
	/**
     * String buffer for statfile and six file name handling.
     */
	private StringBuffer    strBuffer = new StringBuffer(fileNameLen);
	
	/**
     * Another string buffer for the "secondindex" file.
     */
	private StringBuffer    sixStrBuffer = new StringBuffer(2000);
	
	/**
     * Admin of the component instance.
     */
	private DsrComponentAdmin   ca = null;
	
	/**
     * String buffer used  for string input from second index files.
     */
	private StringBuffer    readStringBuffer = new StringBuffer(128);
	
	/**
     * Calendar instance.
     */
	private Calendar        calendar = Calendar.getInstance(DsrAdmin.timezone);
	
	/**
     * Date instance.
     */
	private Date            date     = new Date();
	
	private static final int endTimeOffset = 6;
	private static final int endTimeMilliSecOffset = 14;

	protected DsrBuffer(String componentname, DsrComponentAdmin c, String bufferSizePropertyString)
	{
		ca = c;
		component = componentname;
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: created for component " + componentname);
		for (int i = 0; i < 3600; i++)
			secondIndexBuffer[i] = -1;
		Integer bufferSizeInteger = Integer.getInteger(bufferSizePropertyString);
		if (null == bufferSizeInteger)
			bufferLen = fallbackBufferSize;
		else
		{
			bufferLen = bufferSizeInteger.intValue();
			if (minBufferSize > bufferLen)
				bufferLen = minBufferSize;
		}
		buffer = new byte[bufferLen];
		
	}
	
	/***********
     * Method: hasBufferSizeChanged
     * hasBufferSizeChanged checks whether the property defining the buffer 
     * size now yields a buffer size different from the current one.
     *
     * @param bufferSizePropertyString bufferSizePropertyString
     *
     * @return boolean
	 */
	protected boolean hasBufferSizeChanged(String bufferSizePropertyString)
	{
		int b = 0;
		Integer bufferSizeInteger = Integer.getInteger(bufferSizePropertyString);
		if (null == bufferSizeInteger)
			b = fallbackBufferSize;
		else
		{
			b = bufferSizeInteger.intValue();
			if (minBufferSize > b)
				b = minBufferSize;
		}
		return b != bufferLen;
	}

	/***********
     * Method: updateLastRecordTimestamp
     * updateLastRecordTimestamp updates the internal last record timestamp. 
     * Note that this value will happen to be written to the current lastrecord file 
     * only after the next flush.
     *
     * @param t parameter: timestamp value
     *
	 */
	protected void updateLastRecordTimestamp(long t)
	{
		long oldTimestamp = lastRecordTimestamp;
		lastRecordTimestamp = t;
		if (0 != ca.traceFlag)
			DsrAdmin.trace(component, "DsrBuffer: updateLastRecordTimestamp(): old timestamp was " + oldTimestamp + " new is " + t);
	}

	/***********
     * Method: writeLastRecordTimestamp
     * writeLastRecordTimestamp is called by writeToFile() to update the lastrecord 
     * timestamp.
     * 
	 */
	protected void writeLastRecordTimestamp()
	{
		RandomAccessFile outputFile = null;
		try
		{
			File oldFile = new File(this.lastRecFileName);
			oldFile.delete();
			outputFile = new RandomAccessFile(this.lastRecFileName, "rw");
			outputFile.write(new Long(lastRecordTimestamp).toString().getBytes());
			outputFile.close();
		}
		catch (Exception e)
		{
			try { if (null != outputFile) outputFile.close(); } catch (Exception ec) {}
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeLastRecordTimestamp(): catched exception " + e.getMessage());
		}
	}
	
	/***********
     * Method: writeTimestamp
     * writeTimestamp writes the timestamp to the appropriate location 
     * of the record at the current write position.
     *
     * @param t parameter: timestamp
     *
	 */
	protected void writeTimestamp(long t)
	{
		DsrAdmin.long2EightByte(t / 1000, buffer, bufferPosition + endTimeOffset);
		DsrAdmin.int2TwoByte((int) (t % 1000), buffer, bufferPosition + endTimeMilliSecOffset);
	}
	
	/***********
     * Method: clearSecondIndex
     * clearSecondIndex is called by getSecondIndex() to reset secondIndex.
     * 
	 */
	protected void clearSecondIndex()
	{
		for (int i = 0; i < 3600; i++)
			secondIndex[i] = -1;
	}

	/***********
     * Method: closeSixFileReader
     * closeSixFileReader is called by getSecondIndex().
     *
	 */
	private void closeSixFileReader()
	{
		try
		{
			bufferedSixFileReader.close();
		}
		catch (Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: closeSixFileReader(): catched exception " + e.getMessage());
		}
	}
	
	/***********
     * Method: readNext
     * readNext reads the next character from the second index file.
     *
     * @return int
	 */
	private int readNext()
	{
		int c = -1;
		try
		{	
			c = bufferedSixFileReader.read();
		}
		catch (Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readNext(): catched exception " + e.getMessage());
		}
		return c;
	}

	/***********
     * Method: skipLeadingBlanks
     * skipLeadingBlanks is called by readToken(), readInt() and readLong().
     *
     * @return int
	 */
	private int skipLeadingBlanks()
	{
		int c = 0;
		while (-1 != (c = readNext()) && Character.isWhitespace((char)c))
			;
		if (-1 == c)
			return -1;
		return c;
	}

	/***********
     * Method: mergeSecondIndex
     * mergeSecondIndex is called by writeToFile() each time 
     * the file system buffer (buffer) is flushed to disk to 
     * update the second index.
     * 
     * The second index is an array of 3600 (for each second 
     * within an hour) long values. The long values refer to the first record
     * written for that second.
     * 
     * secondIndexBuffer is a second array of 3600 long values. 
     * It is used to cumulate the file offsets into the buffer (buffer).
     * 
     * mergeSecondIndex merges both arrays: The byte offset of the last buffer flush 
     * in the current stats file is added to every entry in the secondIndexBuffer.
     * Then all positions in secondIndex referenced by non initialized entries in 
     * secondIndexBuffer get initialized. 
     *
     * @param offset parameter
     */
	private void mergeSecondIndex(long offset)
	{
		for (int i = 0; i < 3600; i++)
			if (-1L < secondIndexBuffer[i] && -1L == secondIndex[i])
				secondIndex[i] = secondIndexBuffer[i] + offset;
	}

	/***********
     * Method: getSecondIndex
     * getSecondIndex is called by writeToFile().
     * It gets the secondIndex from the sixfile for the current hour. If not existing, 
     * everything stays initialized (blank).
     * 
     * Here's an example:
     * <secondindex>
     * 0 : -1 ;
     * 1 : -1 ;
     * 2 : -1 ;
     * 3 : -1 ;
     * ...
     * 3599 : -1 ;
     * </secondindex>
	 */
	private void getSecondIndex()
	{
		File sixFile = null;
		
		this.clearSecondIndex();

		sixFile =  new File(this.sixFileName);

		if (!sixFile.exists())
			return;

		if (!sixFile.canRead())
			return;

		try
		{
			this.bufferedSixFileReader = new BufferedReader(new FileReader(sixFile));
		}
		catch (Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: getSecondIndex(): catched exception " + e.getMessage());
			return;
		}

		if (!this.readToken(secondIndexStartToken.toCharArray()))
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: getSecondIndex(): this.readToken() failed on: " + secondIndexStartToken);
			this.closeSixFileReader();
			return;
		}

		for (int i = 0; i < 3600; i++)
		{
			if (!this.readSecondIndexEntry(i))
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: getSecondIndex(): this.readSecondIndexEntry() failed on index: " + i);
				this.clearSecondIndex();
				this.closeSixFileReader();
				return;
			}
		}

		if (!this.readToken(secondIndexEndToken.toCharArray()))
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: getSecondIndex(): this.readToken() failed on: " + secondIndexEndToken);
			this.clearSecondIndex();
			this.closeSixFileReader();
			return;
		}

		this.closeSixFileReader();

		return;
	}

	/***********
     * Method: readToken
     * readToken is called by getSecondIndex() and readSecondIndexEntry().
     *
     * @param t parameter
     *
     * @return boolean
	 */
	private boolean readToken(char[] t)
	{
		int c = 0;
		int pos = 0;
		char[] s = new char[t.length];
		for (c = 0; c < s.length; c++)
			s[c] = 0;

		if (-1 == (c = this.skipLeadingBlanks()))
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readToken(): this.skipLeadingBlanks() failed : " + new String(t));
			return false;
		}

		while(!Character.isWhitespace((char)c))
		{
			if (pos >= s.length)
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readToken(): pos >= s.length : " + pos + " " + s.length + " " + new String(s));
				return false;
			}
			s[pos++] = (char)c;
			if (-1 == (c = this.readNext()))
				break;
		}
		if (pos != s.length)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readToken(): pos != s.length : " + pos + " " + s.length + " " + new String(s));
			return false;
		}

		for (c = 0; c < t.length; c++)
		{
			if (s[c] != t[c])
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readToken(): s[c] != t[c] : " + c + " " + s[c] + " " + t[c] + " " + new String(s));
				return false;
			}
		}

		return true;
	}

	/***********
     * Method: readSecondIndexEntry
     * readSecondIndexEntry is called by getSecondIndex().
     *
     * @param entryNumber parameter
     *
     * @return boolean
	 */
	private boolean readSecondIndexEntry(int entryNumber)
	{
		int index = this.readInt();
		if (readIntBadReturnCode == index)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): this.readInt() failed at: " + entryNumber);
			return false;
		}

		if (entryNumber != index)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): entryNumber != index: " + entryNumber + " " + index);
			return false;
		}

	    if (!this.readToken(colon))
	    {
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): readToken(:) failed.");
			return false;
	    }

	    long offset = this.readLong();
	    if (readLongBadReturnCode == offset)
	    {
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): readLong() failed.");
			return false;
	    }

	    if (-1 > offset)
	    {
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): -1 > offset." + offset);
			return false;
	    }

	    if (!this.readToken(semicolon))
	    {
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): readToken(;) failed.");
			return false;
	    }

	    this.secondIndex[index] = offset;
		
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: readSecondIndexEntry(): offset for " + index + " is " + offset);

	    return true;
	}

	/***********
     * Method: readInt
     * readInt is called by readSecondIndexEntry().
     *
     * @return int
	 */
	private int readInt()
	{
		int pos = 0;
		StringBuffer r = this.readStringBuffer;
		if (0 < r.length())
			r.delete(0, r.length());

		int c = this.skipLeadingBlanks();
		if (-1 == c)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readInt(): this.skipLeadingBlanks() failed.");
			return readIntBadReturnCode;
		}

		while(!Character.isWhitespace((char)c))
		{
			if (pos >= r.capacity())
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readInt(): pos >= r.capacity(): " + pos + " " + r.capacity() + " " + r.toString());
				return readIntBadReturnCode;
			}

			if (!Character.isDigit((char)c))
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readInt(): non digit char found: " + c);
				return readIntBadReturnCode;
			}

			r.append((char)c);
			pos++;
			if (-1 == (c = this.readNext()))
				break;
		}

		int ret = 0;
		try
		{
			ret = Integer.parseInt(new String(r));
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readInt(): exception caught: " + e.getMessage());
			return readIntBadReturnCode;
		}

		return ret;
	}

	/***********
     * Method: readLong
     * readLong is called by readSecondIndexEntry().
     *
     * @return long
	 */
	private long readLong()
	{
		int pos = 0;
		StringBuffer r = this.readStringBuffer;

		if (0 < r.length())
			r.delete(0, r.length());

		int c = this.skipLeadingBlanks();
		if (-1 == c)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readLong(): this.skipLeadingBlanks() failed.");
			return readLongBadReturnCode;
		}

		while(!Character.isWhitespace((char)c))
		{
			if (pos >= r.capacity())
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readLong(): pos >= r.capacity(): " + pos + " " + r.capacity() + " " + r.toString());
				return readLongBadReturnCode;
			}

			if (!Character.isDigit((char)c) && '-' != (char)c)
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: readLong(): non digit char found: " + c);
				return readLongBadReturnCode;
			}

			r.append((char)c);
			pos++;
			if (-1 == (c = this.readNext()))
				break;
		}

		long ret = 0;
		try
		{
			ret = Long.parseLong(new String(r));
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: readLong(): exception caught: " + e.getMessage());
			return readLongBadReturnCode;
		}

		return ret;
	}

	/***********
     * Method: writeSecondIndex
     * writeSecondIndex is called by writeToFile().
     *
     * @return boolean
	 */
	private boolean writeSecondIndex()
	{
		RandomAccessFile f = null;
		try
		{
			f = new RandomAccessFile(this.sixFileName, "rw");
			f.setLength(0L);
			
			if (0 < this.sixStrBuffer.length())
				this.sixStrBuffer.delete(0, this.sixStrBuffer.length());
			
			this.sixStrBuffer.append(secondIndexStartToken);
			this.sixStrBuffer.append("\n");
			for (int i = 0; i < 3600; i++)
			{
				this.sixStrBuffer.append(i);
				this.sixStrBuffer.append(" : ");
				this.sixStrBuffer.append(this.secondIndex[i]);
				this.sixStrBuffer.append(" ;\n");
			}
			this.sixStrBuffer.append(secondIndexEndToken);
			
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeSecondIndex(): writing: \n" + sixStrBuffer.toString()); 
			
			f.write(this.sixStrBuffer.toString().getBytes());
			f.close();
		}
		catch(Exception e)
		{
			try { if (null != f) f.close(); } catch (Exception ec) {}
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeSecondIndex(): exception caught: " + e.getMessage());
			return false;
		}
		return true;
	}

	/***********
     * Method: updateSecondIndexBuffer
     * updateSecondIndexBuffer records the current write position for the 
     * second of the given time, if none is recorded yet.
     *
     * @param time parameter
     *
	 */
	protected void updateSecondIndexBuffer(long time)
	{
		int index = (int)(time - currentHour) / 1000;

		try
		{
			if (-1L == this.secondIndexBuffer[index])
			{
				this.secondIndexBuffer[index] = bufferPosition;
				
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: updateSecondIndexBuffer(): updating: " + index + " " + bufferPosition);
			}
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: updateSecondIndexBuffer(): caught Exception at index " +index + " " + e.getMessage());
		}
	}

	/***********
     * Method: writeToFile
     * writeToFile is called to flush the buffer to the current stat file.
     *
     * The secondIndex is built in memory each time the buffer gets flushed
     * and then written to the second index file.
	 */
	protected void writeToFile()
	{
		File outputFile = null;
		FileOutputStream os = null;
		
		this.secondIndexOffset = 0;
		
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: writeToFile() entered.");
		
		if (0 == this.bufferPosition)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeToFile(): nothing to flush.");
			return;	
		}

		try
		{
			outputFile = new File(this.statFileName);
			os = new FileOutputStream(this.statFileName, true /* append */);
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeToFile(): caught exception: " + e.getMessage());
			return;
		}
		
		this.getSecondIndex();
		
		this.deleteOldStatFiles();
		try
		{
			this.secondIndexOffset = outputFile.length();
			
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeToFile(): about to flush.");
			
			os.write(this.buffer, 0, this.bufferPosition);
			os.flush();
			
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeToFile(): flush done: " + this.bufferPosition + " bytes.");
			
			os.close();
			
			this.mergeSecondIndex(this.secondIndexOffset);
			this.writeLastRecordTimestamp();
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: writeToFile(): caught exception: " + e.getMessage());
			try
			{
				os.close();
			}
			catch(Exception ex)
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: writeToFile(): caught exception: " + ex.getMessage());
			}
			return;
		}
		
		this.writeSecondIndex();				
		
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: writeToFile(): flush thread ends here.");
	}
	
	/***********
     * Method: clear
     * clear() resets the buffer write position to the start of the buffer.
     */
	protected void clear()
	{
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: clear(): clearing buffer.");
		this.bufferPosition = 0;
	}
	
	/***********
     * Method: getFreeBufferSize
     * getFreeBufferSize returns the space left in the buffer.
     *
     * @return int
	 */
	protected int  getFreeBufferSize()
	{
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: getFreeBufferSize(): returning: " + (bufferLen - bufferPosition));
		
		return this.bufferLen - this.bufferPosition;
	}
	
	/***********
     * Method: getCurrentWritePosition
     * getCurrentWritePosition returns the buffer write position.
     *
     * @return int
	 */
	protected int  getCurrentWritePosition()
	{
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: getCurrentWritePosition(): returning: " + bufferPosition);
		
		return this.bufferPosition;
	}
	
	/***********
     * Method: setCurrentWritePositionByIncrement
     * setCurrentWritePositionByIncrement advances the buffer write position 
     * if the buffer has enough room.
     *
     * @param p parameter
     *
     * @return boolean
	 */
	protected boolean setCurrentWritePositionByIncrement(int p)
	{
		if (bufferLen < p + this.bufferPosition)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: setCurrentWritePositionByIncrement(): cannot increment position: " + p + bufferPosition + bufferLen);
			return false;
		}
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: setCurrentWritePositionByIncrement(): increment position: " + p + bufferPosition + bufferLen);
		this.bufferPosition += p;
		return true;
	}
	
	/***********
     * Method: getBuffer
     * getBuffer returns the buffer.
     *
     * @return byte[]
	 */
	protected byte[] getBuffer()
	{
		return this.buffer;
	}
	
	/***********
     * Method: refreshHour
     * refreshHour sets up the file names and the hour start for the hour 
     * of the given time and resets the buffer.
     *
     * @param time parameter
     *
	 */
	protected void refreshHour(long time)
	{
		int d = 0;
		int m = 0;
		int y = 0;
		int h = 0;
		boolean sepThere = false;
		
		this.date.setTime(time);
		this.calendar.setTime(this.date);
		
		d = this.calendar.get(Calendar.DAY_OF_MONTH);
		m = this.calendar.get(Calendar.MONTH);
		++m;
		y = this.calendar.get(Calendar.YEAR);
		h = this.calendar.get(Calendar.HOUR_OF_DAY);
		
		String s = System.getProperty("dsr.root");
		if (File.separatorChar == s.charAt(s.length() - 1))
			sepThere = true;

		if (0 < this.strBuffer.length())
			this.strBuffer.delete(0, this.strBuffer.length());

		this.strBuffer.append(s);
		this.strBuffer.append(sepThere ? "" : File.separator);
		this.strBuffer.append(this.component);
        this.strBuffer.append("_java");
        this.strBuffer.append(File.separatorChar);
        this.strBuffer.append(this.component);
        this.strBuffer.append("_java");
        this.strBuffer.append(9 < d ? "" : "0");
        this.strBuffer.append(d);
        this.strBuffer.append(9 < m ? "" : "0");
        this.strBuffer.append(m);
        this.strBuffer.append(y);
        this.strBuffer.append(9 < h ? "" : "0");
        this.strBuffer.append(h);
        this.strBuffer.append(".txt");
        this.statFileName = new String(strBuffer);
        
        if (       (0 != ca.traceFlag))
        	DsrAdmin.trace(component, "DsrBuffer: refreshHour(): new statfile name is: " + this.statFileName);

        if (0 < this.strBuffer.length())
			this.strBuffer.delete(0, this.strBuffer.length());

        this.strBuffer.append(
        		this.statFileName.substring(0, 
        									this.statFileName.length() - ".txt".length()));
        this.strBuffer.append(".six");
        this.sixFileName = new String(strBuffer);
        
        if (       (0 != ca.traceFlag))
        	DsrAdmin.trace(component, "DsrBuffer: refreshHour(): new sixfile name is: " + this.sixFileName);
        
        if (null == this.lastRecFileName)
        {
        	if (0 < this.strBuffer.length())
    			this.strBuffer.delete(0, this.strBuffer.length());
        	this.strBuffer.append(s);
    		this.strBuffer.append(sepThere ? "" : File.separator);
    		this.strBuffer.append(this.component);
            this.strBuffer.append("_java");
            this.strBuffer.append(File.separatorChar);
            this.strBuffer.append(lastRecFileNameString);
            this.lastRecFileName = new String(strBuffer);
        }
        
        if (       (0 != ca.traceFlag))
        	DsrAdmin.trace(component, "DsrBuffer: refreshHour(): new lastRecFileName name is: " + this.lastRecFileName);

        this.currentHour = time;
        this.currentHour -= this.calendar.get(Calendar.MILLISECOND);
        this.currentHour -= (this.calendar.get(Calendar.SECOND) * 1000L);
        this.currentHour -= (this.calendar.get(Calendar.MINUTE) * 60000L);
        
        if (       (0 != ca.traceFlag))
        	DsrAdmin.trace(component, "DsrBuffer: refreshHour(): new currentHour is: " + currentHour);

        this.bufferPosition = 0;
        
        for (int i = 0; i < 3600; i++)
			this.secondIndexBuffer[i] = -1;
	}

	/***********
     * Method: hasCurrentHourChanged
     * hasCurrentHourChanged checks whether the given time lies beyond the current hour.
     *
     * @param time parameter
     *
     * @return boolean
	 */
	protected boolean hasCurrentHourChanged(long time)
	{
		return (time - this.currentHour) >= 3600000;
	}
	
	/***********
     * Method: deleteOldStatFiles
     * deleteOldStatFiles is called by writeToFile() to delete old stat files 
     * if the count of statfiles has exceeded its maximum count
     * (here, we consider <component>.six and <component>.txt as one statfile).
	 */
	private void deleteOldStatFiles()
	{
		String componentDir = null;
		File compDirFile = null;
		File[] statFiles = null;
		int maxCount = 0;
		DsrStatFileFilter f = null;
		
		if (null == this.component)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): no component name.");
			return;
		}
		
		componentDir = DsrAdmin.getComponentDirectory(this.component);
		if (null == componentDir)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): DsrAdmin.getComponentDirectory on: " + this.component + " failed.");
			return;
		}
		
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): component dir is: " + componentDir);
		
		maxCount = DsrAdmin.getStatFileMaxCount(this.component);
		if (-1 == maxCount)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): DsrAdmin.getStatFileMaxCount() failed.");
			return;
		}
		
		if (       (0 != ca.traceFlag))
			DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): max stat file count for component " + this.component + " is " + maxCount);
		
		f = new DsrStatFileFilter(this.component);
		
		try
		{
			compDirFile = new File(componentDir);
			statFiles = compDirFile.listFiles(f);
			if (statFiles.length <= maxCount)
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): nothing to delete.");
				return;
			}
			
			// sort using the filter's own ordering; files at the front get deleted
			Arrays.sort(statFiles, f);
			int deleteCount = statFiles.length - (2 * maxCount);
			// the .txt and .six of one hour are deleted together
			while (0 < deleteCount && deleteCount < statFiles.length && 0 == f.compare(statFiles[deleteCount - 1], statFiles[deleteCount]))
				deleteCount++;
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): " + deleteCount + " files to delete.");
			for (int i = 0; i < deleteCount; i++)
			{
				if (       (0 != ca.traceFlag))
					DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): deleting: " + statFiles[i].getName());
				statFiles[i].delete();
			}
			
		}
		catch(Exception e)
		{
			if (       (0 != ca.traceFlag))
				DsrAdmin.trace(component, "DsrBuffer: deleteOldStatFiles(): caught exception: " + e.getMessage());
			return;
		}

		return;	
	}
}
