package com.sap.jdsr.writer;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.DSRPassportJco;

import java.io.File;

/**
 * Factory capsulates construction of response time measuring and trace objects.
 * The interfaces DsrITrace, DsrIRecordSet and DsrIRecordSetEx are used for objects, 
 * which might come out of this factory class.
 * Factory class capsulates external interface method setComponentStaticData.
 */
public class DsrFactory {

	/**
	 * Creates an instance of type DsrIRecordSet.
	 * A DSR record set contains data for a performed step.
	 * If componentname is null, then the default component name is chosen.
	 * If the passed componentname is longer than 32 characters, the name is truncated.
	 * The truncated name is converted into a syntactically correct component name.
	 * In case of any failure null will be returned.
	 * @param componentName Name of DSR series export.
	 * @return  DSR data set (null, if some error occured)
	 */
	public static DsrIRecordSet makeDsrRecordSet (String componentName) {
		if (null == componentName) {
			componentName = DsrAdmin.fallbackComponentName;
		}
		
		if (DsrAdmin.componentNameLen < componentName.length()) {
			componentName = componentName.substring(0, DsrAdmin.componentNameLen);
		}
		
		String convertedName = DsrAdmin.convertToValidComponentName (componentName);
		
		if (null == convertedName) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: makeDsrRecordSet(): DsrAdmin.convertToValidComponentName(" + componentName + ") failed.");
		    }

			return null;
		}
		
		return (new DsrRecordSet (componentName, convertedName));
	}
	
	/**
	 * Creates an instance of type DsrIRecordSetEx.
	 * A DSR record set contains data for a performed step.
	 * If componentname is null, then the default component name is chosen.
	 * If the passed componentname is longer than 32 characters, the name is truncated.
	 * The truncated name is converted into a syntactically correct component name.
	 * In case of any failure null will be returned.
	 * @param componentName Name of DSR series export.
	 * @return  DSR data set (null, if some error occured)
	 */
	public static DsrIRecordSetEx makeDsrRecordSetEx (String componentName) {
		if (null == componentName) {
			componentName = DsrAdmin.fallbackComponentName;
		}
		
		if (DsrAdmin.componentNameLen < componentName.length()) {
			componentName = componentName.substring(0, DsrAdmin.componentNameLen);
		}
		
		String convertedName = DsrAdmin.convertToValidComponentName (componentName);
		
		if (null == convertedName) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: makeDsrRecordSetEx(): DsrAdmin.convertToValidComponentName(" + componentName + ") failed.");
		    }

			return null;
		}
		
		return (new DsrRecordSet (componentName, convertedName));
	}
	
	/**
	 * Creates an instance of type DsrIComponentStaticData.
	 * To this static data object the necessary data should be set and then assigned to a component.
	 * @return  component static data object
	 */
	public static DsrIComponentStaticData makeDsrComponentStaticData () {
		return (new DsrComponentStaticData ());
	}
	
	/**
	 * Sets the static data for a component.
	 * Name for export will be derived from first parameter. If first parameter is longer than 32 characters,
	 * then componentname will be truncated and converted into a valid component name. This component name is used 
	 * for file export.
	 * The necessary data should be set to this static data object prior to the assignement to a component.
	 * @param componentName componentname or alias name of the component
	 * @param statData component static data object
	 * @return true, if assignment was successfull, otherwise false
	 */
	public static boolean setComponentStaticData (String componentName, DsrIComponentStaticData statData) {
		if (DsrAdmin.componentNameLen < componentName.length()) {
			componentName = componentName.substring(0, DsrAdmin.componentNameLen);
		}		
		
		String convertedName = DsrAdmin.convertToValidComponentName (componentName);
		
		if (null == convertedName) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: setComponentStaticData(): DsrAdmin.convertToValidComponentName(" + componentName + ") failed.");
		    }

			return false;
		}
		
		return (DsrAdmin.setComponentStaticData (componentName, convertedName, statData));
	}
	
	/**
	 * Creates an instance of type DsrIPassport.
	 * This passport object is the carrier object, which holds all necessary data, which
	 * have to be sent outside of a program, in order to connect time measurements belonging to 
	 * a single logical transaction. All processes of an logical transaction have to use the same
	 * transaction guid and may set their own additional info.
	 * @return  passport object
	 */
	public static DsrIPassport makeDsrPassport () {
		return (new DSRPassport ());
	}

	/**
	 * Creates a JCo passport object of type DsrIPassport.
	 * This passport object is the carrier object, which holds all necessary data, which
	 * have to be sent outside of a program, in order to connect time measurements belonging to 
	 * a single logical transaction. All processes of an logical transaction have to use the same
	 * transaction guid and may set their own additional info.
	 * @return  passport object
	 */
	public static DsrIPassport makeDsrPassportJco () {
		return (new DSRPassportJco ());
	}
	
	/**
	 * Creates the corresponding trace for every type of DsrITrace objects.
	 * @param traceInfo  valid trace object (must not be null)
	 */
	public static void dsrTraceHi (DsrITrace traceInfo) {
		if (null == traceInfo) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: dsrTraceHi(): traceInfo is null.");
		    }

			return;
		} 
		if (255 != traceInfo.getTraceLevel()) {
			return;
		}
		
		DsrTrace.trace (traceInfo, 255);
	}
	
	/**
	 * Creates the corresponding trace for every type of DsrITrace objects.
	 * @param traceInfo  valid trace object (must not be null)
	 */
	public static void dsrTraceMed (DsrITrace traceInfo) {
		if (null == traceInfo) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: dsrTraceMed(): traceInfo is null.");
		    }

			return;
		} 
		if (15 > traceInfo.getTraceLevel()) {
			return;
		}
		
		DsrTrace.trace (traceInfo, 15);
	}
	
	/**
	 * Creates the corresponding trace for every type of DsrITrace objects.
	 * @param traceInfo  valid trace object (must not be null)
	 */
	public static void dsrTraceLow (DsrITrace traceInfo) {
		if (null == traceInfo) {
		    if (0 != DsrAdmin.traceFlag) {
		        DsrAdmin.trace(null, "DsrFactory: dsrTraceLow(): traceInfo is null.");
		    }

			return;
		} 
		if (0 == traceInfo.getTraceLevel()) {
			return;
		}
		
		DsrTrace.trace (traceInfo, 1);
	}

	/**
	 * Creates a guid
	 * @return  new transaction guid
	 */
	public static String makeGuid () {
		DsrMainRecord m = new DsrMainRecord ();
		
		m.setNewTransId();

		if (0 != DsrAdmin.traceFlag) {
		    DsrAdmin.trace(null, "DsrFactory: makeGuid(): returning: " + m.getTransId());
		}

		return m.getTransId();
	}

	/**
	 * Checks the current settings.
	 * If the property dsr.root is not set, does not reference an existing directory or
	 * the directory is not writeable, an exception will be thrown.
	 * Otherwise no exception will be thrown.
	 */
	public static void checkJdsrSettings () throws DsrExceptionSettingFailedQueryRootProperty, DsrExceptionSettingNonExistingRootDir, DsrExceptionSettingNonWriteableRootDir {
		String s = null;
		try {
			s = System.getProperty("dsr.root");
		} catch (Exception e) {
			throw new DsrExceptionSettingFailedQueryRootProperty ("");
		}
		if (null == s) {
			throw new DsrExceptionSettingFailedQueryRootProperty ("");
		}
		if (0 >= s.length()) {
			throw new DsrExceptionSettingFailedQueryRootProperty ("");
		}
		File f = new File(s);

		if (!f.isDirectory()) {
			throw new DsrExceptionSettingNonExistingRootDir ("");
		}
		StringBuffer sb = new StringBuffer ();
		sb.append(s);
		if (!s.endsWith(File.separator)) {
			sb.append(File.separator);
		}
		sb.append(".jdsrtest");
		s = sb.toString();
		//now test, if the file .jdsrtest can be generated in the dsr root directory
		f = new File (s);
		if (f.exists()) {
			try {
				if (!f.delete()) {
					throw new DsrExceptionSettingNonWriteableRootDir ("");
				}
			} catch (Exception e) {
				throw new DsrExceptionSettingNonWriteableRootDir ("");
			}
		}
		try {
			if (!f.createNewFile()) {
				throw new DsrExceptionSettingNonWriteableRootDir ("");
			}
		} catch (Exception e) {
			throw new DsrExceptionSettingNonWriteableRootDir ("");
		}
	}

	/**
	 * Returns a DsrPassport object for use with the DsrRecordSetEx type
	 * @return passport object
	 */
	public static DsrIPassportEx makeDsrPassportEx () {
		return (new DsrPassport ());
	}
	
	public static DsrIPassportExEntry makeExEntry () {
		return (new DsrPassportExEntry ());
	}

}
