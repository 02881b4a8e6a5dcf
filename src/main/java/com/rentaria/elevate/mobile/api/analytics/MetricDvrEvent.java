/*
 * Builds a DVR playback event on top of the live-TV event: every field and the shared watch-time
 * accounting come from the parent constructors, then eventType is switched from "LiveTV" to "DVR"
 * while tuneType stays "Live".
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricDvrEvent extends MetricLiveTvEvent {

	/**
	 * Same code "P" as MetricVodEvent.METRIC_VOD_PLAYBACK; only common.eventType tells the two
	 * apart.
	 */
	public static String METRIC_DVR_PLAYBACK = "P";

	public MetricDvrEvent(final String event,
	                      final MetricCommon common,
	                      final String chanId,
	                      final int major,
	                      final String stationID,
	                      final long airDateMs,
	                      final String tmsID,
	                      final String tmsTitle,
	                      final String tmsGenres,
	                      final long stopTimeMs,
	                      final StreamStatistics streamStatistics,
	                      final int playbackErrorCode) {
		super(event, common, chanId, major, stationID, airDateMs, tmsID, tmsTitle, tmsGenres, stopTimeMs, streamStatistics, playbackErrorCode);
		this.common.eventType = "DVR";
	}
}
