/*
 * Holds the static description of a component in public fields that the add methods fill, and
 * DsrComponentAdmin later casts its argument to this class and reads componentType to decide
 * whether to accept the data. Version and type are single strings cut to DsrAdmin length limits.
 * The four string lists all go through addString, which caps both the entry count and the entry
 * length. Action and service entries only need a positive number and have no count cap.
 */
package com.sap.jdsr.writer;

import java.util.Vector;

/**
 * Capsulates all standard static DSR data, which is necessary, if component used the DSR series functions.
 * When the DSR series function are used, then this data shall be set. All this data is optional.
 * 
 * This class uses the package global field
 * DsrAdmin.traceFlag
 */
public class DsrComponentStaticData implements DsrIComponentStaticData {
	public String componentVersion = null;
	public String componentType = null;
	public Vector serviceTypes = new Vector(10);
	public Vector actionTypes = new Vector (10);
	public Vector linkedSystems = new Vector (10);	
	public Vector tracePaths = new Vector (10);
	public Vector traceFileNames = new Vector (10);
	public Vector traceFilePatterns = new Vector (10);

	/**
	 * Returns false and adds nothing once the vector holds DsrAdmin.componentStaticDataMaxCount
	 * entries; otherwise stores s, cut to its first l characters if longer, so with l = 4 "ABCDEF"
	 * is stored as "ABCD". s must not be null, since s.length() is called on it.
	 */
	private boolean addString (String s, int l, Vector v) {
		if (DsrAdmin.componentStaticDataMaxCount <= v.size()) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addString(): max count reached: " + DsrAdmin.componentStaticDataMaxCount);
	        }

			return false;
		}
		if (l < s.length()) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addString(): adding substring: " + s + " " + s.substring(0, l));
	        }

			v.add(s.substring(0, l));
		} else {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addString(): adding string: " + s);
	        }

			v.add(s);
		}
		return true;
	}



	@Override
	public void addComponentVersion (String cVersion) {
		// Each call replaces the stored version rather than adding to it; a longer string keeps
		// only its first DsrAdmin.componentVersionLen characters.
		if (DsrAdmin.componentVersionLen < cVersion.length()) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addComponentVersion(): adding substring: " + cVersion.substring(0, DsrAdmin.componentVersionLen));
	        }

			this.componentVersion = cVersion.substring(0, DsrAdmin.componentVersionLen);
		} else {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addComponentVersion(): adding string: " + cVersion);
	        }

			this.componentVersion = cVersion;
		}
	}
	
	
	@Override
	public void addComponentType (String cType) {
		// Each call replaces the stored type. DsrComponentAdmin later refuses this object if the
		// type is null or all spaces.
		if (DsrAdmin.componentTypeLen < cType.length()) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addComponentType(): adding substring: " + cType.substring(0, DsrAdmin.componentTypeLen));
	        }

			this.componentType = cType.substring(0, DsrAdmin.componentTypeLen);
		} else {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addComponentType(): adding string: " + cType);
	        }

			this.componentType = cType;
		}
	}

	@Override
	public boolean addActionType (int numericValue, String shortDescription, String longDescription) {
		// Zero and negative values are refused. Duplicates are not checked, and the vector has no
		// size cap here.
		if (0 >= numericValue) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addActionType(): invalid numeric value: " + numericValue);
	        }

			return false;
		}
		this.actionTypes.add(new DsrScrAction(numericValue, shortDescription, longDescription));		
		return true;	
	}

	@Override
	public boolean addServiceType (int numericValue, String shortDescription, String longDescription) {
		if (0 >= numericValue) {
	        if (0 != DsrAdmin.traceFlag) {
	            DsrAdmin.trace(null, "DsrComponentStaticData: addServiceType(): invalid numeric value: " + numericValue);
	        }

			return false;
		}
		this.serviceTypes.add(new DsrScrService(numericValue, shortDescription, longDescription));		
		return true;		
	}

	@Override
	public boolean addLinkedSystem (String lSystem) {
		// Follows the addString count and length rules, with the linked-system length limit.
		return this.addString(lSystem, DsrAdmin.componentStaticDataLinkedSystemMaxLen, this.linkedSystems);		
	}

	@Override
	public boolean addTracePath (String tPath) {
		return this.addString(tPath, DsrAdmin.componentStaticDataTracePathMaxLen, this.tracePaths);		
	}

	@Override
	public boolean addTraceFileName (String tFileName) {
		return this.addString(tFileName, DsrAdmin.componentStaticDataTraceFileMaxLen, this.traceFileNames);		
	}

	@Override
	public boolean addTraceFilePattern (String tFilePattern) {
		return this.addString(tFilePattern, DsrAdmin.componentStaticDataTracePatternsMaxLen, this.traceFilePatterns);		
	}
}
