/*
 * Extends the media playback event with channel and program listing fields for live TV. The media
 * constructor first clones the common fields, stamps sequence number and time, and updates the
 * shared watch-time totals; this constructor then copies the channel and listing data and derives
 * two forms of the air date. The DVR, catch-up and restart subclasses reuse it and overwrite
 * tuneType or eventType afterwards.
 */
package com.rentaria.elevate.mobile.api.analytics;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MetricLiveTvEvent extends MetricMediaEvent {

	public static String METRIC_TV_TUNE = "DC";

	public String chanID;
	public int major;
	public int minor;

	public String stationID;
	public String tmsID;
	public String tmsTitle;
	public String tmsGenres;
	public long airDate;
	public String tmsDate;

	public String tuneType; // How Live TV was accessed. Valid values are Live,
							// CatchUp, Restart

	public MetricLiveTvEvent(final String event,
	                         final MetricCommon common,
	                         final String chanID,
	                         final int major,
	                         final String stationID,
	                         final long airDateMs,
	                         final String tmsID,
	                         final String tmsTitle,
	                         final String tmsGenres,
	                         final long stopTimeMs,
	                         final StreamStatistics streamStatistics,
	                         final int playbackErrorCode) {

		super(event, common, stopTimeMs, streamStatistics, playbackErrorCode);

		this.chanID = chanID;
		this.major = major;
		// No minor number is passed in, so it is fixed at -1, and toString leaves it out.
		this.minor = -1;
		this.stationID = stationID;
		this.tmsID = tmsID;
		this.tmsTitle = tmsTitle;
		this.tmsGenres = tmsGenres;
		// Whole seconds, truncated: 1,500 ms gives 1.
		this.airDate = TimeUnit.MILLISECONDS.toSeconds(airDateMs);
		// The "dd" gives a zero-padded day, e.g. the 5th of March 2020 formats as "20200305"
		// and the 15th as "20200315".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		// The formatter has no time zone set, so it uses the device default and the day can differ
		// from the UTC day of airDate.
		this.tmsDate = dateFormat.format(airDateMs);

		this.tuneType = "Live";
		this.common.eventType = "LiveTV";
	}

	@Override
	public String toString() {
		return "{" + super.toString() +
		       ", tuneType='" + tuneType + '\'' +
		       ", tmsTitle='" + tmsTitle + '\'' +
		       ", tmsID='" + tmsID + '\'' +
		       ", tmsGenres='" + tmsGenres + '\'' +
		       ", tmsDate='" + tmsDate + '\'' +
		       ", stationID='" + stationID + '\'' +
		       ", major='" + major + '\'' +
		       ", chanID='" + chanID + '\'' +
		       '}';
	}
}
