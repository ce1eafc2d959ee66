package com.sap.jdsr.writer;

/**
 * Administrates all data of a component.
 * It is possible to set statical and transient data of a component.
 * Additionally it is communicated to the DsrAdmin class, that the component becomes
 * visible upon this operations and if there is specified, that all data for this 
 * component is to export (see property "dsr.<component>.visibleonsetstatic").
 */
public class DsrComponentAdmin {

	/** The statical data of the linked component.*/
	private DsrIComponentStaticData statData = null;
	
	/** Reference to the buffer administration.*/
	private DsrBufferAdmin bufferAdmin = null;

	/** Will be derived from a component name for a system component name.*/
	private String componentName = null;

	/** Original dsr component name.*/
	private String orgComponentName = null;
	
	/** property String contains dsr.<component>.visibleonsetstatic, needed to check, if visibility flag shall be set after DsrComponentAdmin::setComponentStaticData() call.*/
	private String visibleOnSetStaticPropertyString = null;

    /** The visibility flag. */
	private boolean isVisible = false;
	
	/** component admin package specific trace flag (for int trace)*/
	public int traceFlag = 0;
		
	/**
	 * Constructor sets up instance fields.
	 * Visibility flag is set to true, unless the property dsr.<component>.visibleonsetstatic is set to a non-zero value.
	 * In that case it is set to true after call of setComponentStaticData, and all transient data will be exported.
	 * @param componentname The original dsr component name.
	 * @param convertedcomponentname The converted system component name.
	 */
	protected DsrComponentAdmin (String componentname, String convertedcomponentname) {
		this.bufferAdmin = new DsrBufferAdmin(convertedcomponentname, this);
		this.componentName = convertedcomponentname;
		this.orgComponentName = componentname;
		this.visibleOnSetStaticPropertyString = new String("dsr."+componentname+".visibleonsetstatic");
		Integer visibleOnSetStatic = Integer.getInteger(this.visibleOnSetStaticPropertyString);
		if (null == visibleOnSetStatic) {
			this.isVisible = true;
		} else {
			if (0 == visibleOnSetStatic.intValue()) {
				this.isVisible = true;
			}
		}
	}

	/**
	 * Returns the visibility state of the component.
	 * @return visibility flag
	 */
	protected boolean isVisible () {
		return this.isVisible;
	}
	
	/**
	 * Returns a reference to this.bufferAdmin.
	 * 
	 * @return  the reference to the DsrBufferAdmin object
	 */		
	protected DsrBufferAdmin getBufferAdmin () {
		return this.bufferAdmin;
	}	
	
	/**
	 * Returns the static data of the component.
	 * 
	 * @return  the component static data object, or null if not set
	 */		
	protected synchronized DsrIComponentStaticData getComponentStaticData () {
		return this.statData;
	}
	
	/**
	 * Sets the static data of the component, if its component type contains a non-blank character.
	 * On success the visibility flag will be set, and DSR series data for the component shall be exported.
	 * 
	 * @return  true, if the static data was set, otherwise false
	 */		
	protected synchronized boolean setComponentStaticData (DsrIComponentStaticData s) {
		if (0 != this.traceFlag) {
			DsrAdmin.trace (this.componentName, "DsrComponentAdmin: setComponentStaticData(): setting data for component " + this.componentName);
			if (null != ((DsrComponentStaticData)s).componentVersion) {
				DsrAdmin.trace (this.componentName, "DsrComponentAdmin: setComponentStaticData(): version is " + ((DsrComponentStaticData)s).componentVersion);
			}
			if (null != ((DsrComponentStaticData)s).componentType) {
				DsrAdmin.trace (this.componentName, "DsrComponentAdmin: setComponentStaticData(): type is " + ((DsrComponentStaticData)s).componentType);
			}
		}
		if (null == ((DsrComponentStaticData)s).componentType) {
			if (0 != this.traceFlag) {
				DsrAdmin.trace (this.componentName, "DsrComponentAdmin: setComponentStaticData(): type is null");
			}
			return false;
		} else {
			int l = ((DsrComponentStaticData)s).componentType.length();
			boolean isValid = false;
			for (int i=0; i < l; i++) {
				if (' ' != ((DsrComponentStaticData)s).componentType.charAt(i)) {
					isValid = true;
					break;
				}
			}
			if (isValid) {
				this.statData = s;
				DsrAdmin.setLastChangeTime();
				this.isVisible = true;
			} else {
				if (0 != this.traceFlag) {
					DsrAdmin.trace (this.componentName, "DsrComponentAdmin: setComponentStaticData(): type <" + ((DsrComponentStaticData)s).componentType + "> not valid.");
				}
				return false;
			}
		}
		return true;
	}
	
	/** Returns the system component name.
	 * @return	converted component name
	 */
	protected String getComponentName() {
		return this.componentName;
	}
	
	protected String getOrgComponentName () {
		return this.orgComponentName;
	}

	/**
	 * Performs a flush of the encapsulated DsrBufferAdmin object.
	 */
	public boolean flush() {
		if (null == this.bufferAdmin) {
	        if (0 != this.traceFlag) {
	            DsrAdmin.trace(this.componentName, "DsrComponentAdmin: flush(): bufferAdmin is null.");
	        }

			return false;
		}
		return this.bufferAdmin.flush();
	}
}
