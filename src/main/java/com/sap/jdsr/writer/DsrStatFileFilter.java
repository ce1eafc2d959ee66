/*
 * Selects regular files named exactly componentName + "_java" + ten digits + ".txt" or ".six", and
 * orders such files by a numeric key built from those digits. accept() implements FileFilter and
 * compare() implements Comparator. compare parses the digit groups by fixed position from the end
 * of each name, so it relies on names that accept() would take; other names can make the substring
 * or parseInt calls throw.
 */
package com.sap.jdsr.writer;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public class DsrStatFileFilter implements FileFilter, Comparator {

	private String componentName = null;
	
	// "_java" + 10 digits + 4-character extension
	static final int totalExtentionLength = 5+10+4;
	

	DsrStatFileFilter(String componentname) {
		componentName = componentname;
	}
	
	public boolean accept(File pathname) {
		
		if (null == pathname) {
			return false;
		}
		
		if (null == componentName) {
			return false;
		}
		
		if (!pathname.isFile()) {
			return false;
		}
		
		String n = pathname.getName();
		int l = n.length();
		if (totalExtentionLength >= l) {
			return false;
		}
		
 
		// e marks where the suffix starts; for component "abc", the name "abc_java0123456789.txt"
		// has 22 characters, e is 3, and the prefix must equal componentName exactly.
		int e = l - totalExtentionLength; 
		if (0 != n.substring(0,e).compareTo(componentName)) {
			return false;
		}

		int s = e;
		e = s+"_java".length();
		if (0 != n.substring(s,e).compareTo("_java")) {
			return false;
		}

		s = e;
		e = s +10;

		for	(int i=s; i<e; i++) {
			if (!Character.isDigit(n.charAt(i))) {
				return false;
			}
		}
		s = e;
		e = s +".txt".length();
		// Either extension is accepted, and the comparison is case-sensitive.
		if (0 != n.substring(s,e).compareTo(".txt")) {
			if (0 != n.substring(s,e).compareTo(".six")) {
				return false;
			}
		}

		return true;
	}

	public int compare(Object o1, Object o2) {


		String name1 = ((File)o1).getName();
		String name2 = ((File)o2).getName();
		
		// Builds a sort key from the 2+2+4+2 digit groups after "_java"
		int mult = 24;
		int key1 = 0;
		int key2 = 0;
		
		int start1 = name1.length() - totalExtentionLength + "_java".length();
		int end1 = start1 + 2;
		int start2 = name2.length() - totalExtentionLength + "_java".length();
		int end2 = start2 + 2;
		
		key1 += (mult * Integer.parseInt(name1.substring(start1,end1)));
		key2 += (mult * Integer.parseInt(name2.substring(start2,end2)));
		
		mult = mult * 31;
		
		start1 = end1;
		end1 = start1 + 2;

		start2 = end2;
		end2 = start2 + 2;

		key1 += (mult * Integer.parseInt(name1.substring(start1,end1)));
		key2 += (mult * Integer.parseInt(name2.substring(start2,end2)));
		
		mult = mult * 12;
		
		start1 = end1;
		end1 = start1 + 4;

		start2 = end2;
		end2 = start2 + 4;
		
		key1 += (mult * Integer.parseInt(name1.substring(start1,end1)));
		key2 += (mult * Integer.parseInt(name2.substring(start2,end2)));

		mult = 1;
 		
		start1 = end1;
		end1 = start1 + 2;

		start2 = end2;
		end2 = start2 + 2;

		key1 += (mult * Integer.parseInt(name1.substring(start1,end1)));
		key2 += (mult * Integer.parseInt(name2.substring(start2,end2)));

		// Group weights are 24, 744, 8928 and 1, so the digits 0102200305 give 24*1 + 744*2 +
		// 8928*2003 + 5 = 17884301; the largest possible key stays under 90 million, so the
		// subtraction cannot overflow.
		return(key1 - key2);
	}

}
