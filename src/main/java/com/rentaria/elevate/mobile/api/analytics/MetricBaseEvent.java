package com.rentaria.elevate.mobile.api.analytics;

import java.util.concurrent.TimeUnit;

public class MetricBaseEvent {

	public static String METRIC_OPS_APP_ACTIVE = "ACT";
	public static String METRIC_OPS_APP_INACTIVE = "INA";
	/**
	 * Auto increment value for seqNum field
	 */
	private static int CUR_SEQ_NUMBER = 1;

	public MetricCommon common;
	public String event;

	/**
	 * Contains base fields for every metric event. Set appropriate values of
	 * common fields after constructing of object.
	 * 
	 * @param event
	 *            See metric event types in derived classes (e.g.
	 *            MetricVodEvent.METRIC_VOD_PLAYBACK)
	 */
	public MetricBaseEvent(final String event, final MetricCommon common) {

		// Each event works on its own copy of the shared common fields, so subclasses can set
		// eventType without affecting later events.
		this.common = (MetricCommon) common.clone();
		// The counter is static and unsynchronized, so numbers are shared across all event types
		// and are unique only while events are built on one thread.
		this.common.seqNum = CUR_SEQ_NUMBER++;
		// Datetime is in whole seconds, e.g. 1500000000999 ms becomes 1500000000.
		this.common.datetime = TimeUnit.MILLISECONDS.toSeconds(System
				.currentTimeMillis());
		this.event = event;

	}

	@Override
	public String toString() {
		return "common=" + common + ", event='" + event + '\'';
	}
}
