/*
 * Selects and orders the hourly statistic files of one component. accept keeps plain files listed
 * from exactly componentDir whose name has the expected layout and whose hour overlaps the
 * requested range. compare sorts the accepted names by the hour parsed from them, inverted for
 * reverse reading. The name layout is fixed from the end: "_java", then ten digits read as day,
 * month, year and hour, then ".txt". DsrIndexReader also uses getTimestampFromFile.
 */
package com.sap.jdsr.statistics.reader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DsrStatFileNameFilter implements FilenameFilter, Comparator
{
  private long start = 0;
  private long end = 0;
  private String componentDir = null;
  /**
   * Length of the component name; it is used only as part of the minimum name length.
   */
  private int cl = 0;
  private int lenJavaIndic = "_java".length();
  private boolean reverseRead = false;

  /**
   * Rejects null names and non-positive or inverted times up front, so an accepted range always
   * has start <= end.
   */
  public DsrStatFileNameFilter(String compName, String compDir, long startTime, long endTime, boolean reverseRead)
    throws DsrReaderException
  {
    this.reverseRead = reverseRead; 
    
	  if (null==compDir)
	  {
		  throw new DsrReaderException("DsrStatFileNameFilter.DsrStatFileNameFilter(): compDir is null.");
	  }
      
	  if (null==compName)
	  {
		  throw new DsrReaderException("DsrStatFileNameFilter.DsrStatFileNameFilter(): compName is null.");
	  }
      
	  if (0>=startTime)
	  {
		  throw new DsrReaderException("DsrStatFileNameFilter.DsrStatFileNameFilter(): startTime not valid: "+startTime);
	  }

	  if (0>=endTime)
	  {
		  throw new DsrReaderException("DsrStatFileNameFilter.DsrStatFileNameFilter(): endTime not valid: "+endTime);
	  }
	  
	  if (startTime>endTime)
	  {
		  throw new DsrReaderException("DsrStatFileNameFilter.DsrStatFileNameFilter(): startTime > endTime: "+startTime+" > "+endTime);
	  }

    componentDir = new File(compDir).getAbsolutePath();
    start = startTime;
    end = endTime;
    cl = compName.length();
  }



  /**
   * DSR Statistic file names contain a timestamp indicating the hour
   * for which the file contains statistic data. The files are ordered
   * chronologically by comparing the timestamps parsed from their names.
   * @param o1 Filename1 (e.g. for sorting as given by java.util.Arrays.sort())
   * @param o2 Filename2 (e.g. for sorting as given by java.util.Arrays.sort())
   * @return -1 if file1 before file2, 1 if file1 after file2 and 0 if both dates are equal
   *         or a name can't be parsed; the sign is inverted when reading in reverse order.
   */
  @Override
  public int compare(Object o1, Object o2)
  {
    long t1, t2;
    try
    {
      t1 = getTimestampFromFile((String)o1);
      t2 = getTimestampFromFile((String)o2);
    }
    catch(Exception ex)
    {
      Utils.trace("DsrStatFileNameFilter.compare(): caught exception: "+ex.getClass().getName()+" "+ex.getMessage());
      return 0;
    }
    // A parse failure returns 0, so an unparsable name has no defined place in the sort order.
    if(t1 > t2) return reverseRead ? -1 : 1;
    if(t1 < t2) return reverseRead ? 1 : -1;
      return 0;
  }  

  @Override
  public boolean equals(Object obj)
  {
    return false;
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }




   /**
    * Checks the format of the file name. Valid file names have a defined
    * prefix and postfix and the contained timestamp consists of digits only.
    * @param name - the name of the file just found.
    * @return true if the name matches the pattern
    */
    private boolean checkNameFormat(String name)
    {
       int length = name.length();

       // The fixed tail is 19 characters: "_java" (5), ten digits, and ".txt" (4). Any name
       // shorter than the component name plus that tail is rejected.
       if (length < cl+19)
        return false;

      // check the "_java" marker, case-insensitive
       if(!name.regionMatches(true,length-19,"_java",0,lenJavaIndic))
       {
        return false;
       }

       // i from 5 to 14 covers the ten characters just before ".txt", which hold the day, month,
       // year and hour digits.
       for (int i=5; i<15; i++)
       {
        char c = name.charAt(length - i);
        if ('9' < c) return false;
        if ('0' > c) return false;
       }

       if (!name.endsWith(".txt"))
        return false;

      return true;
    }

    /**
     * Checks whether the given file contains data inside the requested
     * time range.
     * @param name - the name of the file just found.
     * @return true if the filename fits the requested time range
     */
    private boolean checkTimeIntervall(String name)
    {
      long fileTime;

      try
      {
        fileTime = getTimestampFromFile(name);
      }
      catch(Exception ex)
      {
        Utils.trace("DsrStatFileNameFilter.checkTimeIntervall(): caught exception: "+ex.getClass().getName()+" "+ex.getMessage());
        return false;
      }

      // A file covers its hour, from fileTime to fileTime+3599999 ms, and is kept when that span
      // overlaps [start, end]. A start 30 minutes into the file's hour still keeps the file; an
      // end before the hour begins drops it.
      if (start > (fileTime +
  			 (1000*60*60*1)-1))
  		return false;


      if (end < fileTime)
        return false;

      return true;
    }

  /**
   * Reads fixed-width fields measured from the end of the name: hour at length-6, year at
   * length-10, month at length-12 and day at length-14. It builds the start of that hour in
   * Utils.timezone, with the month made zero-based for Calendar. Any substring or number error
   * becomes a DsrReaderException.
   */
  protected static long getTimestampFromFile(String file) throws DsrReaderException
  {
    int length = file.length();

    try
    {
      Calendar cal = Calendar.getInstance(Utils.timezone);

      // clear resets the seconds and milliseconds, so the result is exactly the start of the hour.
      cal.clear();

      int year = (new Integer(file.substring((length-10), (length-10)+ 4))).intValue();
      int month = (new Integer(file.substring((length-12), (length-12)+ 2))).intValue() - 1;
      int day = (new Integer(file.substring((length-14), (length-14)+ 2))).intValue();
      int hour = (new Integer(file.substring((length-6), (length-6)+ 2))).intValue();

      cal.set(year, month, day, hour, 0);
   
      Date date = cal.getTime();

      long millis = date.getTime();

      return millis;
    }
    catch(Exception ex)
    {
      throw new DsrReaderException("DsrStatFileNameFilter.getTimestampFromFile("+file+"): caught exception: "+ex.getClass().getName()+" "+ex.getMessage());
    }

  }

  @Override
  public boolean accept(File dir, String name)
  {
    if (null == dir)
    {
    	Utils.trace("DsrStatFileNameFilter.accept(): file is null.");
    	return false;
    }
    if (null == name)
    {
    	Utils.trace("DsrStatFileNameFilter.accept(): name is null.");
    	return false;
    }

    // The listing directory's absolute path must equal componentDir, compared case-insensitively.
    if (0 != dir.getAbsolutePath().compareToIgnoreCase(componentDir))
    	return false;

    if (!this.checkNameFormat(name))
    	return false;

    try
    {
      // Directories that match the name pattern are excluded. An exception during this check also
      // rejects the entry.
      File f = new File(componentDir+File.separator+name);
      if(true == f.isDirectory()) return false;
    }
    catch(Exception ex)
    {
      return false; // generally junked - even if its a file
    }

    // The range check runs last because it parses the timestamp, whose characters checkNameFormat
    // has already confirmed are digits.
    if(!this.checkTimeIntervall(name)) return false;

    return true;
  }

}
