/*
 * Finds where reading of the first hourly statistic file should start for a given time. It loads a
 * companion ".six" index, with one entry per second of the hour, into timeIndex. It then maps the
 * second-of-hour of startTime to its entry, skipping forward over negative entries. Only
 * statFileList[0] is consulted, so the file covering startTime must come first in the list.
 */
package com.sap.jdsr.statistics.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Calendar;
import java.util.Date;

public class DsrIndexReader
{

  /**
   * Holds one slot per second of an hour (0 to 3599). Only readTimeIndex fills it, so it stays all
   * zero until getReadPositionFromIndex has loaded the index.
   */
  private long[] timeIndex = new long[3600];

  private String[] statFileList;

  private long startTime;

  public DsrIndexReader(String[] statFileList, long startTime)
  {
    this.statFileList = statFileList;
    this.startTime = startTime;

  }

  /**
   * Returns the stored position of the first indexed second at or after startTime within the first
   * file's hour. It returns -1 when startTime lies outside that hour, and the length of the first
   * file when no later second in the hour has an entry.
   */
  public long getReadPositionFromIndex() throws DsrReaderException
  {
    long fileTime = DsrStatFileNameFilter.getTimestampFromFile(statFileList[0]);

    // A file timestamp is the start of its hour, so a valid offset runs from 0 to 3599999 ms. For
    // example, a startTime ten minutes into the hour gives 600000 and passes both checks.
    long offset = startTime - fileTime;

    if (offset > 1000 * 60 * 60 - 1)
    {
      return -1;
    }

    if (0 > offset)
    {
      return -1;
    }

    readTimeIndex();

    // The second within the hour is taken in Utils.timezone, the same zone getTimestampFromFile
    // uses to build file times.
    Calendar cal = Calendar.getInstance(Utils.timezone);

    cal.clear();

    Date date = new Date(startTime);

    cal.setTime(date);

    // For example, 12:34:56 yields 34*60+56 = 2096, the index slot for that second.
    int i =
      (cal.get(Calendar.MINUTE) * 60) +
      (cal.get(Calendar.SECOND));

    // skip seconds without an index entry
    while ((3600 > i) && (0 > timeIndex[i]))
    {
      i++;
    }

    // Reaching this point means every remaining slot was negative, so no indexed record exists
    // from this second to the end of the hour: reading goes on after the end of the first file.
    if (3600 <= i)
    {
      return new File(statFileList[0]).length();
    }

    return timeIndex[i];
  }

  /**
   * Prints only the slots that hold a positive position, one "second : position" line each.
   */
  public void dumpIndex()
  {
    for (int i = 0; i < 3600; i++)
    {
      if (timeIndex[i] > 0)
        System.out.println("" + i + " : " + timeIndex[i]);
    }
  }

  private void readTimeIndex() throws DsrReaderException
  {
    // The index file has the same path as the first statistic file, with ".txt" replaced by
    // ".six".
    StringBuffer sb = new StringBuffer();
    sb.append(statFileList[0]);
    int nameLength = sb.length();
    sb.delete(nameLength - ".txt".length(), nameLength);
    sb.append(".six");
    String sixName = sb.toString();

    File sixFile = null;
    sixFile = new File(sixName);
    if (!sixFile.exists())
    {
      throw new DsrReaderException(
        "DsrStatisticDataReader.readTimeIndex(): six file does not exist: " + sixName);
    }

    if (!sixFile.canRead())
    {
      throw new DsrReaderException(
        "DsrStatisticDataReader.readTimeIndex(): can't read six file: " + sixName);
    }

    FileReader fr;
    BufferedReader br;
    StreamTokenizer st;
    try
    {
      fr = new FileReader(sixFile);
      br = new BufferedReader(fr);
      st = new StreamTokenizer(br);
      // Marks ':' through 'z' as word characters, so the opening tag and the ':' and ';'
      // separators come back as word tokens. Line ends are reported, so each entry's line can be
      // checked.
      st.wordChars(':', 'z');
      st.eolIsSignificant(true);
    }
    catch (Exception e)
    {
      throw new DsrReaderException(
        "DsrStatisticDataReader.readTimeIndex(): can't read six file: "
          + sixName
          + "caught: "
          + e.getClass().getName()
          + ""
          + e.getMessage());
    }

    try
    {
      int token;

      // The expected layout is an opening "<secondindex>" line, then exactly 3600 lines of "second :
      // position ;" with seconds 0 to 3599 in order, then "</secondindex>". Any mismatch throws
      // through makeSixParseErrorMessage.
      token = getNextToken(st);
      if (StreamTokenizer.TT_WORD != token)
      {
        makeSixParseErrorMessage(st, sixName, "<secondindex>");
      }

      if (0 != st.sval.compareToIgnoreCase("<secondindex>"))
      {
        makeSixParseErrorMessage(st, sixName, "<secondindex>");
      }

      token = getNextToken(st);
      if (StreamTokenizer.TT_EOL != token)
      {
        makeSixParseErrorMessage(st, sixName, "NEWLINE");
      }

      for (int i = 0; i < 3600; ++i)
      {
        token = getNextToken(st);
        if (StreamTokenizer.TT_NUMBER != token)
        {
          makeSixParseErrorMessage(st, sixName, "NUMBER");
        }
        if (((int) st.nval) != i)
        {
          makeSixParseErrorMessage(st, sixName, (new Integer(i)).toString());
        }

        token = getNextToken(st);
        if (StreamTokenizer.TT_WORD != token)
        {
          makeSixParseErrorMessage(st, sixName, "NUMBER");
        }
        if (0 != st.sval.compareTo(":"))
        {
          makeSixParseErrorMessage(st, sixName, ":");
        }

        token = getNextToken(st);
        if (StreamTokenizer.TT_NUMBER != token)
        {
          makeSixParseErrorMessage(st, sixName, "NUMBER");
        }
        timeIndex[i] = (long) st.nval;

        token = getNextToken(st);
        if (StreamTokenizer.TT_WORD != token)
        {
          makeSixParseErrorMessage(st, sixName, ";");
        }
        if (0 != st.sval.compareTo(";"))
        {
          makeSixParseErrorMessage(st, sixName, ";");
        }

        token = getNextToken(st);
        if (StreamTokenizer.TT_EOL != token)
        {
          makeSixParseErrorMessage(st, sixName, "EOL");
        }

      }

      // '/' is a comment character by default in StreamTokenizer. Making it a word character lets
      // the closing tag be read as one word. This happens only after every numeric entry has been
      // read.
      st.wordChars('/', 'z');
      token = getNextToken(st);
      if (StreamTokenizer.TT_WORD != token)
      {
        makeSixParseErrorMessage(st, sixName, "</secondindex>");
      }

      if (0 != st.sval.compareToIgnoreCase("</secondindex>"))
      {
        makeSixParseErrorMessage(st, sixName, "</secondindex>");
      }
    }
    finally
    {
      // Close failures are only traced, because the index has already been read completely or a
      // parse error is on its way to the caller.
      try
      {
        br.close();
        fr.close();
      }
      catch (Exception e)
      {
        Utils.trace("DsrStatisticDataReader.readTimeIndex(): caught exception: "+e.getClass().getName()+" "+e.getMessage());
      }
    }

  }

  /**
   * Always throws, so each failed check in readTimeIndex stops the parse at that point and reports
   * the current line number.
   */
  private void makeSixParseErrorMessage(
    StreamTokenizer st,
    String fileName,
    String expectedSymbol)
    throws DsrReaderException
  {
    throw new DsrReaderException(
      "DsrStatisticDataReader.readTimeIndex(): unexpected token at line: "
        + st.lineno()
        + " "
        + fileName
        + " .expected: "
        + expectedSymbol);
  }

  /**
   * Wraps I/O errors from the tokenizer into DsrReaderException, so readTimeIndex reports every
   * failure as that one exception type.
   */
  private int getNextToken(StreamTokenizer st) throws DsrReaderException
  {
    try
    {
      return st.nextToken();
    }
    catch (Exception e)
    {
      throw new DsrReaderException(
        "DsrStatisticDataReader.readTimeIndex(): caught exception: "
          + e.getClass().getName()
          + " "
          + e.getMessage());
    }

  }

}
