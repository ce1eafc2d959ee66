/*
 * Recognises statistics files whose names are the component name, then "_java", then ten digits in
 * ddMMyyyyHH order, then ".txt" or ".six". It also orders those files by the hour encoded in their
 * names. accept checks each part of the name against a fixed 19-character suffix measured from the
 * end of the name. compare reads the digits at the same offsets, so it should only be given files
 * that accept has passed; any other name can make it throw.
 */
package com.sap.jdsr.statistics;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * This is a file filter for statistics files.
 * It is used for locating file names of a given component
 * and for sorting them by the timestamp in their names.
 */
public class DSRStatFileFilter implements FileFilter, Comparator {
  /**
   * Matched exactly and case-sensitively against everything before the suffix; while it is null,
   * accept rejects every file.
   */
  private String componentName = null; //the component name for the filter

  //total length of an extention:
  // "_java" + dd + MM + yyyy + HH + ".txt" = 19
  static final int totalExtentionLength = 
    "_java.txt".length() + // fix part of the extention
    2 + // dd
    2 + // MM
    4 + // yyyy
    2;  // HH
  
  
  /**
   * This is the only constructor and hence the only possible way to
   * construct the class. The constructor needs the name of the
   * component for the filter being constructed.
   *
   * @param componentname the name of the component
   */
  DSRStatFileFilter(String componentname) {
    componentName = componentname;
  }
  
  /**
   * This is the only method a FileFilter needs to define.
   * It checks if a file meets the constraints of the filter and
   * returns the result:
   * <ul><li><code>true</code> if the file meets the constraints</li>
   * <li><code>false</code> if the file does not meet the constraints</li></ul>
   * @param pathname the file to be checked
   */
  @Override
  public boolean accept(File pathname) {
    // Null input and directories are rejected before the name is examined.
    if (null == pathname) {
      return false;
    }
    if (null == componentName) {
      return false;
    }
    if (false == pathname.isFile()) {
      return false;
    }
    
    String fileName = pathname.getName();
    int nameLength = fileName.length();
    int start = 0;
    int end = 0;
    // The suffix is always 19 characters, because ".six" is as long as ".txt". A name of 19
    // characters or fewer leaves no room for a component name, and stopping here also keeps the
    // substring calls below in range.
    if (DSRStatFileFilter.totalExtentionLength >= nameLength) {
      // file name is too short
      return false;
    }
    
    //first part of the name is the componentname
    end = nameLength - DSRStatFileFilter.totalExtentionLength;
    // The prefix runs from the start of the name up to the suffix. For a 25-character name, end is
    // 6, so the first six characters must equal componentName exactly.
    if (0 != fileName.substring(start, end).compareTo(componentName)) {
      return false;
    }
    
    //now the string must have "_java" 
    start = end;
    end = start + "_java".length();
    if (0 != fileName.substring(start, end).compareTo("_java")) {
      return false;
    }
    
    // the next 10 chars are numeric: ddMMyyyyHH
    start = end;
    // Only digits are checked here, not value ranges, so a month field of 13 still passes.
    end = start + 2 + 2 + 4 + 2;
    for (int i = start; i < end; i++) {
      if (false == Character.isDigit(fileName.charAt(i))) {
        return false;
      }
    }
    
    // the last part is file type extention: ".txt" or ".six"
    start = end;
    end = start + ".txt".length();
    // Both substrings cover the same last four characters; the name is accepted if they match
    // either extension.
    if (0 != fileName.substring(start, end).compareTo(".txt") && 
        0 != fileName.substring(start, end).compareTo(".six")) {
      return false;
    }
    
    //all parts were correct, so everything is ok
    return true;
  } //end of method accept
  
  /**
   * This is used for sorting the extracted file list, earlier
   * files first.
   */ 
  @Override
  public int compare(Object o1, Object o2) {
    // The casts throw ClassCastException for anything other than a File.
    String name1 = ((File)o1).getName();
    String name2 = ((File)o2).getName();
    
    //get dd, MM, yyyy, HH from first name:
    int start1 = name1.length() - DSRStatFileFilter.totalExtentionLength + 
      "_java".length();
    // Both offsets count from the start of the 19-character suffix, past "_java", so they land on
    // dd whatever the length of each component name.
    int end1 = start1 + 2; //2 digets for dd
    
    //get dd, MM, yyyy, HH from second name:
    int start2 = name2.length() - DSRStatFileFilter.totalExtentionLength + 
      "_java".length();
    int end2 = start2 + 2; //2 digets for dd
    
    // An hour-based key is built as dd*24 + MM*744 + yyyy*8928 + HH. Day 01 at hour 23 gives 47
    // and day 02 at hour 00 gives 48, so the later hour sorts after.
    int sum1 = Integer.parseInt(name1.substring(start1,end1)) * 24;
    int sum2 = Integer.parseInt(name2.substring(start2,end2)) * 24;
    
    //it does not matter if we use not the correct number
    //of calendar days (30 or 31) or we do not take leap
    //years into account - we only want to order the files
    start1 = end1;
    end1 = start1 + 2; //2 digets for MM
    start2 = end2;
    end2 = start2 + 2; //2 digets for MM
    
    sum1 += Integer.parseInt(name1.substring(start1,end1)) * 31 * 24;
    sum2 += Integer.parseInt(name2.substring(start2,end2)) * 31 * 24;
    
    start1 = end1;
    end1 = start1 + 4; //4 digets for yyyy
    start2 = end2;
    end2 = start2 + 4; //4 digets for yyyy
    
    // Even year 9999 gives only about 89 million, so neither the sums nor their difference can
    // overflow an int.
    sum1 += Integer.parseInt(name1.substring(start1,end1)) * 31 * 24 * 12;
    sum2 += Integer.parseInt(name2.substring(start2,end2)) * 31 * 24 * 12;
    
    start1 = end1;
    end1 = start1 + 2; //2 digets for HH
    start2 = end2;
    end2 = start2 + 2; //2 digets for HH
    
    sum1 += Integer.parseInt(name1.substring(start1,end1));
    sum2 += Integer.parseInt(name2.substring(start2,end2));
    
    // The result is negative when the first file is earlier. Equal timestamps return 0 even if the
    // component names or extensions differ.
    return sum1 - sum2;
  } //end of method compare
  
}
