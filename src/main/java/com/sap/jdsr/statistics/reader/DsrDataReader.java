/*
 * Builds a filtered, ordered stream of statistic records for one component. The constructor
 * derives the component directory from the root and asks DsrStatFileNameFilter for the hourly data
 * files that can overlap the time range. It sorts those files by the timestamps in their names and
 * hands the full paths to a forward or reversed record buffer, chosen by reverseRead.
 * getNextRecord then delegates to that buffer. getAllAvailableComponents works on its own, listing
 * the component directories under a root and stripping their "_java" suffix.
 */
package com.sap.jdsr.statistics.reader;

import com.sap.jdsr.statistics.DSRIRecord;

import java.io.File;
import java.util.Arrays;

/**
 * Main application interface to the DSR statistic data. The constructor is
 * used to set the criteria for filtering the response time data. With repeated
 * calls to {@link #getNextRecord} by the application the filtered data can be obtained
 * from the reader. The records are delivered in ascending order if the flag reverseRead
 * is set to <code>false</code> otherwise the result set is returned in descending order. 
 */
public class DsrDataReader
{
// private variables
  /** the record buffer used for reading and sorting the statistic data */
  private DSRIRecordBuffer  recBuffer = null;
  
// constructors
  /**
   * Creates the reader instance. The criteria for filtering the data
   * (time range, filter criteria) can be set.
   *
   * @param dsrRoot - the root directory of the sub directories containing
   *                  the statistic data for the components
   * @param compName - the name of the component to read the statistic data 
   *                   for.
   * @param startTime - the lower bound of the time range to read the statistic
   *                   records for.
   * @param endTime - the upper bound of the time range to read the statistic
   *                  records for.
   * @param fc - the filter criteria used for reading the statistic data.
   * @param reverseRead - flag enabling the read of the result set in a
   *                      descending order.
   */
  public DsrDataReader(
	  String 			  dsrRoot,
	  String 			  compName,
	  long 				  startTime,
	  long 				  endTime,
	  FilterCriteria fc,
    boolean        reverseRead) throws DsrReaderException
  {
    // The component directory is dsrRoot plus compName plus "_java". A separator is inserted only
    // when the root does not already end with one, so "/dsr" and "/dsr/" with component "X" both
    // yield "/dsr/X_java".
    StringBuffer path = new StringBuffer();
    path.append(dsrRoot);
    if (!dsrRoot.endsWith(File.separator))
    {
      path.append(File.separatorChar);
    }
    path.append(compName);
    path.append("_java");
    // A null result leaves recBuffer null, and getNextRecord treats that as an empty result set
    // rather than an error.
    String[] files = this.getStatFileCandidateList(path.toString(),compName,startTime,endTime,reverseRead);
    if(files!=null)
    {
      // The file order from getStatFileCandidateList already follows reverseRead, so the buffer
      // chosen here must read in the same direction.
      if(reverseRead)
      {
        recBuffer = new DSRRecordBufferReversed(startTime,endTime,fc,files);
      }
      else
      {
        recBuffer = new DSRRecordBuffer(startTime,endTime,fc,files);
      }
    }
  }
  
// public methods
  /**
   * Reads the next valid record from the data files containing the statistic
   * data of the selected component. If no more records are available 
   * <code>null</code> is returned.
   * 
   * @return a DSRIRecord satisfying the criteria set for the reader or
   *         <code>null</code> if no more records are found.
   * @exception DsrReaderException is thrown if an error occurs on record
   *            read.
   */
  public DSRIRecord getNextRecord() throws DsrReaderException
  {
	  // recBuffer is null when the constructor found no candidate file list; every call then
	  // returns null.
	  if (recBuffer == null)
		  return null;
	  return recBuffer.getNextRecord();
  }
  
  /**
   * Completes the data read and closes the file that is being read.
   */
  public void close()
  {
    if (recBuffer != null)
    {
      recBuffer.close();
    }
  }

  /**
   * Retrieves a list of all available components for which there is
   * any statistic data available.
   *
   * @param root - the root directory for the statistic data.
   * @return a string array containing the names of the components.
   * @exception DsrReaderException if the root-directory does not exist
   *            or does not contain any statistic data.
   */
  public static String[] getAllAvailableComponents(String root) throws DsrReaderException
  {
    File dsrRootDir;
    try
    {
       dsrRootDir = new File(root);
    }
    catch (Exception e)
    {
    	throw new DsrReaderException("new File(" + root +") failed with: " + e.getMessage());
    }

    String[] componentList;
    try
    {
    	// The filter keeps only directories whose names end in "_java" and do not contain "_DBI".
    	// list returns null when the path is not a readable directory.
    	componentList = dsrRootDir.list(new DsrJavaComponentFileNameFilter());
    }
    catch (Exception e)
    {
    	throw new DsrReaderException("dsrRootDir.list(" + dsrRootDir + ") failed with: " + e.getMessage());
    }
    
    if (null == componentList)
    {
    	throw new DsrReaderException("Probably " + dsrRootDir + " does not exist.");
    }

    if (componentList.length == 0)
    {
    	throw new DsrReaderException("No available components in " + dsrRootDir);
    }

    int count = componentList.length;

    // Every accepted name ends with "_java", so cutting the last five characters yields the
    // component name; for example "abc_java" becomes "abc".
    int suffixLength = "_java".length();

    String[] returnedComponentList = new String[count];

    for (int i = 0; i < count; ++i)
    {
      int nameLength = componentList[i].length() - suffixLength;

      returnedComponentList[i] = new String(componentList[i].substring(0, nameLength));
    }

    return returnedComponentList;
  }

// private methods
 /**
  * Determines the list of the statistic data files capable of containing the data 
  * for the given selection criteria.
  * @param dsrRoot - Root directory of the DSR statistic data files
  * @param compName - Name of the component to process
  * @param startTime - Start time of the data to read
  * @param endTime - End time of the data to read
  * @param reverseRead - sort the files in descending order
  * @return array of string containing the full paths of the files to open,
  *         or <code>null</code> on error.
  */
  private String[] getStatFileCandidateList(String dsrRoot, String compName, long startTime, long endTime, boolean reverseRead)
  {
	  try
	  {
		    // The filter constructor throws for null names or invalid times. That exception lands
		    // in the catch below, and the method returns null.
		    DsrStatFileNameFilter filter = new DsrStatFileNameFilter(compName,dsrRoot,startTime,endTime,reverseRead);
		    File dir = new File(dsrRoot);
		    String paths[] = dir.list(filter);
	      if(null!=paths)
        {
		      // Sorting with the same filter object orders the names by the hour embedded in them,
		      // ascending or descending according to reverseRead.
		      Arrays.sort(paths,filter);
        }
        // A null listing also reaches the catch below from here, so an unreadable directory
        // likewise makes the method return null.
        int count = paths.length;
        String[] fullNames = new String[count];
		    StringBuffer sb = new StringBuffer();
	      sb.append(dsrRoot);
	      sb.append(File.separator);
        // One buffer is reused. The prefix "dir/" is written once, and each iteration truncates
        // back to prefixLength before appending the next name.
        int prefixLength = sb.length();

		    for (int i = 0; i < count; i++)
		    {
          int currentLength = sb.length();
          if(currentLength>prefixLength)
          {
	          sb.delete(prefixLength,currentLength);
          }
	        sb.append(paths[i]);
	        fullNames[i] = sb.toString();
	            
        }
        return fullNames; 
	  }
	  catch (Exception ex)
  	{
      // Failures are only traced; the null return leaves the reader empty.
      Utils.trace("DsrDataReader.getStatFileCandidateList(): caught exception: "+ex.getClass().getName()+" "+ex.getMessage());
	    return null;
  	}
  }


}
