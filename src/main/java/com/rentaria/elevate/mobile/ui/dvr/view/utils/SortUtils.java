/*
 * Holds shared comparators for ordering DVR list items by title, start time or expiry. They accept
 * any object, and items that are not recording info entries get a fixed key or a fixed place
 * instead of being cast.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.utils;

import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

import java.util.Comparator;

public class SortUtils {

    /**
     * Recording entries come before any other object and are ordered among themselves by event
     * title; two non-recording objects compare equal.
     */
    public final static Comparator<Object> RECORDING_TITLE_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof UserRecordingInfo) {
                return (o2 instanceof UserRecordingInfo) ?
                        ((UserRecordingInfo) o1).tvEvent.title.compareTo(((UserRecordingInfo)o2).tvEvent.title) : -1;
            }
            return (o2 instanceof UserRecordingInfo) ? 1 : 0;
        }
    };

    /**
     * Orders by start time, oldest first; non-recording objects count as time 0 and so sort ahead
     * of every real start time.
     */
    public final static Comparator<Object> SCHEDULE_DATE_ASSENDING_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            long o1Date = getDate(o1);
            long o2Date = getDate(o2);

            if (o2Date > o1Date) {
                return -1;
            } else if (o2Date < o1Date) {
                return 1;
            } else {
                return 0;
            }
        }

        private long getDate(Object o) {
            if (o instanceof UserRecordingInfo) {
                UserRecordingInfo recordingInfo = (UserRecordingInfo) o;
                return recordingInfo.startDateTime;
            }

            return 0;
        }
    };

    /**
     * Newest start time first; schedules and non-recording objects get 0, so they sink below every
     * recording that has a start time.
     */
    public final static Comparator<Object> RECORDING_DATE_DESCENDING_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            long o1Date = getDate(o1);
            long o2Date = getDate(o2);

            if (o1Date > o2Date) {
                return -1;
            } else if (o1Date < o2Date) {
                return 1;
            }

            return 0;
        }

        private long getDate(Object o) {
            if (o instanceof UserRecordingInfo) {
                UserRecordingInfo recordingInfo = (UserRecordingInfo) o;

                if (recordingInfo.isSchedule()) {
                    return 0;
                }

                return recordingInfo.startDateTime;
            }

            return 0;
        }
    };


    /**
     * Soonest expiry first, with schedules and non-recording objects at 0 ahead of all recordings
     * and never-expiring recordings at the end.
     */
    public final static Comparator<Object> RECORDING_ASCENDING_EXPIRY_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            long o1ExpiryTime = getExpiry(o1);
            long o2ExpiryTime = getExpiry(o2);

            if (o1ExpiryTime < o2ExpiryTime) {
                return -1;
            } else if (o1ExpiryTime > o2ExpiryTime) {
                return 1;
            } else {
                // Only ties at Long.MAX_VALUE fall back to newest-first date order; any other
                // equal expiry times stay equal.
                if (o1ExpiryTime == Long.MAX_VALUE) {
                    // both never expire. Sort by date
                    return RECORDING_DATE_DESCENDING_COMPARATOR.compare(o1, o2);
                }
            }

            return 0;
        }

        private long getExpiry(Object o) {
            if (o instanceof UserRecordingInfo) {
                UserRecordingInfo recordingInfo = (UserRecordingInfo) o;

                if (recordingInfo.isSchedule()) {
                    return 0;
                }

                // Never expires.
                if (recordingInfo.recordingExpiryTime == -1) {
                    return Long.MAX_VALUE;
                }

                return recordingInfo.recordingExpiryTime;
            }

            return 0;
        }
    };
}
