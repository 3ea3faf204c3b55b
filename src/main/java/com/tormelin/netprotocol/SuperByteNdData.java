/*
 * Adds the action ID, application ID and next update time span that subclasses read from the
 * payload header in parseData; toString prints these three.
 */
package com.tormelin.netprotocol;

public abstract class SuperByteNdData extends BaseNdData{
	private static final long serialVersionUID = 1L;
	
	public String actionID ;
	public String applicationID ;
	public int nextUpdateTimeSpan ;
	
	public SuperByteNdData() {
	}

	public SuperByteNdData(byte[] data) {
		super(data);
	}
	
	public String toString() {
		return "actionId: " + actionID + ", applicationId: " + applicationID + ", nextUpdateTimeSpan: " + nextUpdateTimeSpan + "\n" ;
	}
}
