/*
 * Extends the media playback event with program metadata for video on demand. The media
 * constructor handles the common block, sequence number and shared watch-time totals, then this
 * constructor stores the listing fields and marks the subtype as "VOD".
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricVodEvent extends MetricMediaEvent {

	public static String METRIC_VOD_PLAYBACK = "P";

	public String tmsID;
	public String tmsTitle;
	public String tmsGenres;
	public String eventYear;

	public MetricVodEvent(final String event,
	                      final MetricCommon common,
	                      final String tmsId,
	                      final String tmsTitle,
	                      final String tmsGenres,
	                      final String eventYear,
	                      final long stopTimeMs,
	                      final StreamStatistics streamStatistics,
	                      final int playbackErrorCode) {
		super(event, common, stopTimeMs, streamStatistics, playbackErrorCode);

		this.tmsID = tmsId;
		this.tmsTitle = tmsTitle;
		this.tmsGenres = tmsGenres;
		this.eventYear = eventYear;
		// Set after super, so it replaces whatever eventType the caller's common block carried;
		// only this event's clone changes, not the caller's object.
		this.common.eventType = "VOD";
	}

	@Override
	public String toString() {
		return "{" + super.toString() +
		       ", tmsID='" + tmsID + '\'' +
		       ", tmsTitle='" + tmsTitle + '\'' +
		       ", tmsGenres='" + tmsGenres + '\'' +
		       ", eventYear='" + eventYear + '\'' +
		       '}';
	}

}
