/*
 * Builds a live-TV playback event for catch-up viewing: every argument passes unchanged to the
 * live-TV constructor, which sets tuneType to "Live" and eventType to "LiveTV", and only tuneType
 * is then replaced.
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricCatchupTvEvent extends MetricLiveTvEvent {

	public MetricCatchupTvEvent(final String event,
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
		// Overrides the "Live" value the parent constructor has just assigned; common.eventType
		// stays "LiveTV".
		this.tuneType = "CatchUp";
	}

}
