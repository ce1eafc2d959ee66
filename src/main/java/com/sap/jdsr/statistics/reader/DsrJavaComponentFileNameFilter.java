/*
 * Selects the component directories under a DSR root. An entry is accepted only when it is a
 * directory and the name ends with "_java" and does not contain "_DBI". Null arguments are
 * rejected with false rather than an exception.
 */
package com.sap.jdsr.statistics.reader;

import java.io.File;
import java.io.FilenameFilter;

public class DsrJavaComponentFileNameFilter implements FilenameFilter {
  /**
   * Returns <code>true</code> if
   * <UL>
   * <LI> the entry name in dir is a directory AND
   * <LI> name.endsWith("_java") AND
   * <LI> name.indexOf("_DBI")==-1
   * </UL>
   *
   * @param dir must be !=null
   * @param name must be !=null
   */
  @Override
  public boolean accept(File dir, String name) {

    // 1st: check arguments...
    if (null == dir)
    {
    	return false;    	
    }
    if (null == name)
    {
    	return false;
    }

    // 2nd: check whether the entry is a true directory, "name" is a String
    // representing a component (i.e. name ends with "_java" and does not
    // contain "_DBI").
    if ((new File(dir, name).isDirectory())
    &&  (name.endsWith("_java"))
    &&  (name.indexOf("_DBI")==-1))
    	return true;
    else return false;

    
  }
}
