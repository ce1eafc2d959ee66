package com.sap.jdsr.writer;

/**
 * Interface for setting static data of DSR data sets.
 */
public interface DsrIComponentStaticData {

	/**
	 * Sets the component software version of the componen, which performs the monitored step.
	 * @param cVersion version string
	 */
	public abstract void addComponentVersion(String cVersion);

	/**
	 * Sets the component type of the componen, which performs the monitored step.
	 * @param cType  type string
	 */
	public abstract void addComponentType(String cType);

	/**
	 * Sets the action type of the monitored step.
	 * @param numericValue
	 * @param shortDescription
	 * @param longDescription
	 */
	public abstract boolean addActionType(int numericValue, String shortDescription, String longDescription);

	/**
	 * Sets the type of the monitored service.
	 * @param numericValue
	 * @param shortDescription
	 * @param longDescription
	 */
	public abstract boolean addServiceType(int numericValue, String shortDescription, String longDescription);

	/**
	 * Adds a linked system.
	 * @param lSystem  name of a linked system
	 */
	public abstract boolean addLinkedSystem(String lSystem);

	/**
	 * Adds a path where command trace files can be found.
	 * @param tPath  path
	 */
	public abstract boolean addTracePath(String tPath);

	/**
	 * Adds a file name of an existing command trace file.
	 * @param tFileName  file name (without preceding path)
	 */
	public abstract boolean addTraceFileName(String tFileName);

	/**
	 * Adds a command trace file pattern.
	 * @param tFilePattern  valid file name pattern
	 */
	public abstract boolean addTraceFilePattern(String tFilePattern);

}
