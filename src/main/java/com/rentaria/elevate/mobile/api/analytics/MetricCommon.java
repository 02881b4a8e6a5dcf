package com.rentaria.elevate.mobile.api.analytics;

/**
 * Fields shared by every metric event; each event clones an instance before filling in seqNum,
 * datetime and eventType.
 */
public class MetricCommon implements Cloneable {

	public String aerVersion; // App version
	public long datetime; // Unix time
	public String devMan; // make of hardware device
	public String devModel; // model of hardware device
	public String devOSVer; // version of OS running on device
	public String devOSType; // Operating system version of application
	public String deviceID; // unique identification for the hardware device
	public String eventType; // subtype of event, distinguishes between LiveTV,
								// VoD, etc
	public String opName; // name of Provider
	public int seqNum; // sequential number
	public String timezone; // local time zone
	public String version; // Version of metric API

	@Override
	public Object clone() {
		try {
			// The shallow copy is enough because every field is a String or a primitive.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable, but the checked exception must
			// still be caught.
			return null;
		}
	}

	@Override
	public String toString() {
		// devOSType is not included in this output.
		return "{" +
		       "aerVersion='" + aerVersion + '\'' +
		       ", datetime=" + datetime +
		       ", devMan='" + devMan + '\'' +
		       ", devModel='" + devModel + '\'' +
		       ", devOSVer='" + devOSVer + '\'' +
		       ", deviceID='" + deviceID + '\'' +
		       ", eventType='" + eventType + '\'' +
		       ", opName='" + opName + '\'' +
		       ", seqNum=" + seqNum +
		       ", timezone='" + timezone + '\'' +
		       ", version='" + version + '\'' +
		       '}';
	}
}
