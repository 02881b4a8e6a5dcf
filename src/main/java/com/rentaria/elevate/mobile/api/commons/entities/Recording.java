/*
 * Describes one recording: its ids, status, error, time window, buffers, bookmark, protection
 * flag, the captured event and its creator. Start and end times are stored in seconds since the
 * epoch. The Ms getters and the time predicates convert them to milliseconds before comparing with
 * the system clock. Playability depends only on the status string. Series membership depends on
 * the creator's type.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class Recording {

    private String recordingId;
    private String status;
    private String accountId;
    private String userId;
    private String rating;
    private String recordingError;
    /**
     * These are seconds since the epoch: the getters multiply by 1000 before comparing with
     * System.currentTimeMillis. For example, 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    private long recordingStartTime;
    private long recordingEndTime;
    private long recordingExpiryTime;
    private long bookmark;
    private int recordingPercent;
    private boolean recordingProtected;
    private TVEventDetails event;
    private int postBuffer;
    private int preBuffer;
    private CreatedBy createdBy;

    public void setRecordingPercent(int recordingPercent) {
        this.recordingPercent = recordingPercent;
    }

    public int getRecordingPercent() {
        return recordingPercent;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    /**
     * Returns the creator's id, or null when no creator is set, instead of throwing.
     */
    public String getSeriesRecId() {
        return (createdBy != null) ? createdBy.getId() : null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordingError() {
        return recordingError;
    }


    public void setRecordingError(String error) {
        this.recordingError = error;
    }

    public long getRecordingStartTime() {
        return recordingStartTime;
    }

    public void setRecordingStartTime(long recordingStartTime) {
        this.recordingStartTime = recordingStartTime;
    }

    public long getRecordingStartTimeMs() {
        return TimeUnit.SECONDS.toMillis(recordingStartTime);
    }

    public long getRecordingEndTime() {
        return recordingEndTime;
    }

    public void setRecordingEndTime(long recordingEndTime) {
        this.recordingEndTime = recordingEndTime;
    }

    public long getRecordingEndTimeMs() {
        return TimeUnit.SECONDS.toMillis(recordingEndTime);
    }

    public void setEvent(TVEventDetails event) {
        this.event = event;
    }

    public TVEventDetails getEvent() {
        return event;
    }

    public void setPreBuffer(int preBuffer) {
        this.preBuffer = preBuffer;
    }

    public int getPreBuffer() {
        return preBuffer;
    }

    public void setPostBuffer(int postBuffer) {
        this.postBuffer = postBuffer;
    }

    public int getPostBuffer() {
        return postBuffer;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    public void setRecordingExpiryTime(long recordingExpiryTime) {
        this.recordingExpiryTime = recordingExpiryTime;
    }

    public long getRecordingExpiryTime() {
        return recordingExpiryTime;
    }

    /**
     * Compares only the end time with the clock and ignores status, so its answer can differ from
     * isPlayable.
     */
    public boolean isCompleted() {
        return TimeUnit.SECONDS.toMillis(recordingEndTime) < System.currentTimeMillis();
    }

    /**
     * True only while the start lies strictly in the future.
     */
    public boolean isSchedule() {
        return TimeUnit.SECONDS.toMillis(recordingStartTime) > System.currentTimeMillis();
    }

    /**
     * Only the exact lowercase strings "in-progress" and "complete" count. status must be
     * non-null, because equals is called on it.
     */
    public boolean isPlayable() {
        return status.equals("in-progress") || status.equals("complete");
    }

    /**
     * Both bounds are strict. At exactly the start millisecond, isSchedule, isInProgress and
     * isCompleted are all false, provided the end is still ahead.
     */
    public boolean isInProgress() {
        long now = System.currentTimeMillis();
        return TimeUnit.SECONDS.toMillis(recordingStartTime) < now && TimeUnit.SECONDS.toMillis(recordingEndTime) > now;
    }

    public long getBookmark() {
        return bookmark;
    }

    public void setBookmark(long bookmark) {
        this.bookmark = bookmark;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Requires a creator with a non-null type, which is compared with "series".
     */
    public boolean isSeriesRecording() {
        return getCreatedBy().getType().equals("series");
    }

    public boolean isRecordingProtected() {
        return recordingProtected;
    }

    public void setRecordingProtected(boolean recordingProtected) {
        this.recordingProtected = recordingProtected;
    }

    @Override
    public String toString() {
        return "Recording {" +
                "recordingId='" + recordingId + '\'' +
                ", status='" + status + '\'' +
                ", recordingError='" + recordingError + '\'' +
                ", recordingStartTime='" + recordingStartTime + '\'' +
                ", recordingEndTime=" + recordingEndTime + '\'' +
                ", recordingExpiryTime='" + recordingExpiryTime + '\'' +
                ", recordingProtected='" + recordingProtected + '\'' +
                ", event=" + event + '\''
                + '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Recording. Its id and
     * type come from the annotated JSON keys.
     */
    public class CreatedBy {

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;
    }
}
