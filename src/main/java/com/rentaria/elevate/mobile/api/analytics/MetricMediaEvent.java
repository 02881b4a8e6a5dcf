package com.rentaria.elevate.mobile.api.analytics;

import java.util.concurrent.TimeUnit;

/**
 * Playback event that tracks active watching time across events through static state, so
 * overlapping playback sessions share one total.
 */
public class MetricMediaEvent extends MetricBaseEvent {

	public static String METRIC_MEDIA_STARTED = "PSA";
	public static String METRIC_MEDIA_FAILED = "PF";
	public static String METRIC_MEDIA_STOPPED = "PS";
	public static String METRIC_MEDIA_PAUSE = "PA";
	public static String METRIC_MEDIA_RESUME = "UP";
	public static String METRIC_MEDIA_AUTO_START = "AT";
	public static String METRIC_MEDIA_SEEK = "SE";
	public long playbackDur; // Actual playback time
	public String trickPlaySpeed;
	public long mediaTime; // Time into asset playback ended

	// Shared across events to accumulate active watching time (ms)
	private static long watchStartTime;
	/**
	 * Total watched milliseconds before the current running stretch; watchStartTime of 0 means the
	 * timer is stopped.
	 */
	private static long watchDuration;

	public String streamType; // Indicates the type of stream delivery
	public String startProfile; // Starting profile with WxH format, i.e. 960x540
	public String highestProfile; // Highest profile during media playback,
	// in WxH format, i.e. 1440x900
	public long profileSwitchTime; // Time taken to switch to highest profile
	// (ms)
	public long tuningTime;
	public int playbackErrorCode;

	/**
	 * Constructs media playback analytics event
	 * 
	 * @param event
	 *            Name of event that changes playback state
	 * @param common
	 *            Set of common fields
	 * @param stopTimeMs
	 *            Stopping video time
	 */
	public MetricMediaEvent(final String event,
	                        final MetricCommon common,
	                        final long stopTimeMs,
	                        final StreamStatistics streamStatistics,
	                        final int playbackErrorCode) {
		super(event, common);

		long now = System.currentTimeMillis();

		// mediaTime is in seconds, e.g. a stopTimeMs of 90500 becomes 90.
		this.mediaTime = TimeUnit.MILLISECONDS.toSeconds(stopTimeMs);
		this.trickPlaySpeed = "Play";

		if (event.equals(METRIC_MEDIA_STARTED)) {
			// Start does not clear watchDuration, so time from an earlier session that was paused
			// but never stopped is carried over.
			watchStartTime = now;
			playbackDur = watchDuration;
		} else if (event.equals(METRIC_MEDIA_RESUME)) {
			// restart count of active watching
			playbackDur = watchDuration;
			watchStartTime = now;
		} else if (event.equals(METRIC_MEDIA_PAUSE)) {
			// stop counting active watching
			playbackDur = watchDuration + (watchStartTime != 0 ? now - watchStartTime : 0);
			watchDuration = playbackDur;
			watchStartTime = 0;
		} else if (event.equals(METRIC_MEDIA_STOPPED)) {
			// stop counting active watching
			playbackDur = watchDuration + (watchStartTime != 0 ? now - watchStartTime : 0);
			// Stop ends the session: both timers are cleared, so the next start counts from zero.
			watchDuration = 0;
			watchStartTime = 0;
			// Stream details are copied only on stop; every other event leaves them null or zero.
			if (streamStatistics != null) {
				this.streamType = streamStatistics.mStreamType;
				this.startProfile = streamStatistics.getStartVideoProfile();
				this.highestProfile = streamStatistics.getHighestVideoProfile();
				this.profileSwitchTime = streamStatistics.mProfileSwitchTimeMs;
				this.tuningTime = streamStatistics.mTuningTimeMs;
			}
		} else if (event.equals(METRIC_MEDIA_FAILED)) {
			// The error code is recorded only for failure events, and the reported duration is 0.
			this.playbackErrorCode = playbackErrorCode;
			playbackDur = 0;
		} else if (watchStartTime != 0) {
			// continue counting active watching
			playbackDur = now - watchStartTime + watchDuration;
			watchDuration = playbackDur;
			watchStartTime = now;
		} else {
			playbackDur = 0;
		}

		// The arithmetic above is in milliseconds; only the reported value is converted, e.g.
		// 45999 ms becomes 45 s. The stored watchDuration keeps its milliseconds.
		playbackDur = TimeUnit.MILLISECONDS.toSeconds(playbackDur);
	}

	@Override
	public String toString() {
		return "MetricMediaEvent{" +
		       "playbackDur=" + playbackDur +
		       ", trickPlaySpeed='" + trickPlaySpeed + '\'' +
		       ", mediaTime=" + mediaTime +
		       ", streamType='" + streamType + '\'' +
		       ", startProfile='" + startProfile + '\'' +
		       ", highestProfile='" + highestProfile + '\'' +
		       ", profileSwitchTime=" + profileSwitchTime +
		       ", tuningTime=" + tuningTime +
		       ", playbackErrorCode=" + playbackErrorCode +
		       '}';
	}

}
