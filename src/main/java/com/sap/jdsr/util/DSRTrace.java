/*
 * Writes jDSR messages through one log4j logger, at error level for logError and at debug level
 * for the dump methods. The logger is looked up once, and if that lookup throws a LinkageError the
 * field stays null and every method returns without logging. Text messages carry DUMP_PREFIX and
 * the current thread name, while exceptions are logged as their full stack trace.
 */
package com.sap.jdsr.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class DSRTrace {

	private static final Logger logger;
	static {
		Logger l;
		try {
			l = Logger.getLogger(DSRTrace.class);
		}
		catch(LinkageError e) {
			l = null;
		}
		logger = l;
	}
	
	public static final String DUMP_PREFIX = "DUMP jDSR: ";
	
	/**
	 * Lets callers skip building dump text when debug is off or no logger exists.
	 */
	public static boolean isDumpActive() {
		if (logger==null) {
			return false;
		}
		return logger.isDebugEnabled();
	}

	// *****************************************************************************************
	// static methods for ERROR logging 
	public static void logError(String msg) {
		if (logger == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		logger.error( buffer.append(DUMP_PREFIX).append(Thread.currentThread().getName()).append(": ").append(msg).substring(0) );
	}

	public static void logError(Exception e) {
		if (logger == null) {
			return;
		}
		if (e!=null) {
			logger.error(stacktraceToString(e));			
		}
	}

	// *****************************************************************************************
	// static methods for DUMP logging 
	
	public static void dump(String msg) {
		if (logger == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		logger.debug( buffer.append(DUMP_PREFIX).append(Thread.currentThread().getName()).append(": ").append(msg).substring(0) );
	}

	public static void dumpError(Exception e) {
		if (logger == null) {
			return;
		}
		if (e!=null) {
			logger.debug(stacktraceToString(e));			
		}
	}
	
	/**
	 * Prints the stack trace into an in-memory writer and returns the collected text.
	 */
	private static String stacktraceToString(Throwable th) {
		StringWriter stringWriter = new StringWriter(1024);
		PrintWriter printWriter = new PrintWriter(stringWriter);
		th.printStackTrace(printWriter);
		stringWriter.flush();
		return stringWriter.toString();
	}

}
