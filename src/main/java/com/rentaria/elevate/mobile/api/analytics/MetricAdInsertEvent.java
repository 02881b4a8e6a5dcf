/*
 * Records an ad insertion as an analytics event: the base constructor stamps a cloned common
 * block, then the ad type overwrites its eventType and the promo ID is appended to the printed
 * form.
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricAdInsertEvent extends MetricBaseEvent {

	public static String METRIC_ADINSERT_TYPE_LIVETV = "LiveTV";
	public static String METRIC_ADINSERT_TYPE_DVR = "DVR";
	public static String METRIC_ADINSERT_TYPE_VOD = "VOD";
	
	private String promoID;

	public MetricAdInsertEvent(String adInsertType, String event,
			MetricCommon common, String promoID) {
		super(event, common);
		this.common.eventType = adInsertType;
		this.promoID = promoID;
	}

	@Override
	public String toString() {
		return "{" + super.toString() + ", promoID='" + promoID + "'" + '}';
	}
}
