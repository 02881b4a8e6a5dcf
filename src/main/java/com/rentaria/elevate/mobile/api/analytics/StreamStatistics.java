/*
 * Tracks video resolution and timing for one playback session, which the media event reads when
 * playback stops. The first valid size sets both the start and highest profile and starts a clock;
 * later sizes can only raise the highest profile, and only within 45 seconds of that start,
 * recording how long the switch took. Singleton scope shares this state across streams until
 * reset() clears it.
 */
package com.rentaria.elevate.mobile.api.analytics;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamStatistics {

	public static final long HIGH_PROFILE_MONITOR_WINDOW_MS = 45 * 1000L;

	private static final String TAG = ApplicationUtils.getTag(StreamStatistics.class);

	public String mStreamType;
	public int mStartVideoWidth;
	public int mStartVideoHeight;
	public int mHighestVideoWidth;
	public int mHighestVideoHeight;
	public long mProfileSwitchTimeMs;
	public long mTuningTimeMs;
	private long mStartVideoTimeMs;

	@Inject
	public StreamStatistics() {
	}

	public String getStartVideoProfile() {
		return mStartVideoWidth + "x" + mStartVideoHeight;
	}

	public String getHighestVideoProfile() {
		return mHighestVideoWidth + "x" + mHighestVideoHeight;
	}

	public void updateStreamProfile(int newWidth, int newHeight) {
		// Zero or negative sizes are ignored, so they never become the start profile.
		if (newWidth <= 0 || newHeight <= 0) {
			return;
		}

		// set start profile
		if (mStartVideoWidth == 0 && mStartVideoHeight == 0) {
			// A 0x0 start profile means unset, which is why reset() zeroes it.
			mHighestVideoWidth = mStartVideoWidth = newWidth;
			mHighestVideoHeight = mStartVideoHeight = newHeight;
			mStartVideoTimeMs = System.currentTimeMillis();

			Log.d(TAG, "set start and highest video " +
			           "width: " + mStartVideoWidth + " " +
			           "height: " + mStartVideoHeight);
			return;
		}

		// Past the window the highest profile is frozen: a larger size arriving 46 s after the
		// start is dropped, one at 44 s is kept.
		if (!needToMonitorHighProfile()) {
			return;
		}

		// update highest profile
		if (newWidth <= mHighestVideoWidth && newHeight <= mHighestVideoHeight) {
			// Replaced when either dimension grows: 960x540 followed by 1280x480 becomes the new
			// highest although height fell.
			return;
		}

		mHighestVideoWidth = newWidth;
		mHighestVideoHeight = newHeight;
		// Measured from the first frame size, not from the previous switch.
		mProfileSwitchTimeMs = System.currentTimeMillis() - mStartVideoTimeMs;

		Log.d(TAG, "update highest video " +
		           "width: " + mHighestVideoWidth + " " +
		           "height: " + mHighestVideoHeight + " " +
		           "profile switch time: " + mProfileSwitchTimeMs);
	}

	public void reset() {
		mStreamType = null;
		mHighestVideoHeight = mHighestVideoWidth = mStartVideoHeight = mStartVideoWidth = 0;
		mProfileSwitchTimeMs = mStartVideoTimeMs = mTuningTimeMs = 0;
	}

	private boolean needToMonitorHighProfile() {
		long currentTimeMillis = System.currentTimeMillis();
		return (currentTimeMillis - mStartVideoTimeMs) < HIGH_PROFILE_MONITOR_WINDOW_MS;
	}

	@Override
	public String toString() {
		return "StreamStatistics{" +
		       "mStreamType=" + mStreamType +
		       "\nmStartVideoWidth=" + mStartVideoWidth +
		       "\nmStartVideoHeight=" + mStartVideoHeight +
		       "\nmHighestVideoWidth=" + mHighestVideoWidth +
		       "\nmHighestVideoHeight=" + mHighestVideoHeight +
		       "\nmProfileSwitchTimeMs=" + mProfileSwitchTimeMs +
		       "\nmTuningTimeMs=" + mTuningTimeMs +
		       "\n}";
	}
}
