/*
 * Record of one XI message measuring point: its name, sequence number, level and time period. The
 * values are set once in the constructor and read through getters, with no setters.
 * XIMessageStatistics keeps a list of these.
 */
package com.sap.jdsr.shared.xi;

/**
 * Class to temporarily store XI message measuring point data.
 */
public class MessageMeasuringPoint {

	private String measuringPoint = null;
	private int sequence = 0;
	private int level = 0;
	private long timePeriod = 0;

	public MessageMeasuringPoint( String point, int seq, int lev, long time )
	{
		super();
		measuringPoint = point;
		sequence = seq;
		level = lev;
		timePeriod = time;
	}

	public int getLevel() {
		return level;
	}

	public String getMeasuringPoint() {
		return measuringPoint;
	}

	public int getSequence() {
		return sequence;
	}

	public long getTimePeriod() {
		return timePeriod;
	}
}
