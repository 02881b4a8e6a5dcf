/*
 * Groups the recordings and schedules of one series for display, holding them all in one list and
 * deriving filtered views on demand. Each filtering getter walks that list and asks the
 * DvrDataManager given at construction whether an entry is expired or blocked, so results reflect
 * the manager's state at call time rather than anything stored here. A non-null id or more than
 * one entry marks the info as a series folder, and both isGroup and the fallback in
 * getRecentRecording rely on that rule.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Model class for recording/schedule series info list
 */
public class UserSeriesRecordingInfo {
    
    private String id;
    
    private String accountId;
    
    private String channelId;
    
    private String seriesId;
    
    private boolean firstRunOnly;
    
    private String title;
    
    private String rating;
    
    /**
     * Holds both recorded entries and schedules, told apart by isSchedule. CopyOnWriteArrayList
     * lets the loops below run while another thread adds or removes entries without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop began.
     */
    private List<UserRecordingInfo> recordings = new CopyOnWriteArrayList<>();

    /**
     * Used by the filtering methods without a null check, so it must be non-null before any of
     * them reaches an entry.
     */
    private DvrDataManager mDvrDataManager;

    private boolean recordingProtected;

    public UserSeriesRecordingInfo(DvrDataManager dvrDataManager) {
        mDvrDataManager = dvrDataManager;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void addRecording(UserRecordingInfo recording) {
        recordings.add(recording);
    }

    public boolean getFirstRunOnly() {
        return firstRunOnly;
    }

    public void setFirstRunOnly(boolean firstRunOnly) {
        this.firstRunOnly = firstRunOnly;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Picks the non-schedule, non-expired entry with the greatest endDateTime, and the strict
     * comparison keeps the earlier entry on ties. isExpired is checked last, so it runs only for
     * entries that would otherwise win.
     */
    public UserRecordingInfo getRecentRecording() {
        UserRecordingInfo recentRecording = null;
        for (UserRecordingInfo recording : recordings) {
            // latest non-expired recording wins
            if (!recording.isSchedule() && (
                    recentRecording == null || recording.endDateTime > recentRecording.endDateTime
            ) && !mDvrDataManager.isExpired(recording)) {
                recentRecording = recording;
            }
        }
        // When nothing qualifies, a folder falls back to its first entry, which may itself be a
        // schedule or expired. For example, entries [schedule S, expired recording R] with a null
        // id have size 2, so S is returned, while a lone entry with a null id yields null.
        if (recentRecording == null && recordings.size() > 0) {
            if (id != null || recordings.size() > 1) { //series folder
                recentRecording = recordings.get(0);
            }
        }
        return recentRecording;
    }

    /**
     * Returns a new list, so callers may change it without touching the stored entries. Schedules
     * and blocked or expired entries are left out, whereas getAllRecordings below keeps the
     * blocked and expired ones.
     */
    public List<UserRecordingInfo> getRecordings() {
        List<UserRecordingInfo> ret = new ArrayList<>();
        for (UserRecordingInfo recording : recordings) {
            if (!recording.isSchedule() && !mDvrDataManager.isEventBlocked(recording) && !mDvrDataManager.isExpired(recording)) {
                ret.add(recording);
            }
        }
        return ret;
    }

    /**
     * Drops blocked schedules but, unlike getRecordings, does not check expiry.
     */
    public List<UserRecordingInfo> getSchedules() {
        List<UserRecordingInfo> ret = new ArrayList<>();
        for (UserRecordingInfo scheduled : recordings) {
            if (scheduled.isSchedule() && !mDvrDataManager.isEventBlocked(scheduled)) {
                ret.add(scheduled);
            }
        }
        return ret;
    }

    public List<UserRecordingInfo> getAllSchedules() {
        List<UserRecordingInfo> ret = new ArrayList<>();
        for (UserRecordingInfo scheduled : recordings) {
            if (scheduled.isSchedule()) {
                ret.add(scheduled);
            }
        }
        return ret;
    }

    /**
     * Reads the createBySeries field directly, while hasSeriesSchedule uses isCreateBySeries.
     */
    public List<UserRecordingInfo> getSchedulesNotCreatedBySeries() {
        List<UserRecordingInfo> ret = new ArrayList<>();
        for (UserRecordingInfo scheduled : recordings) {
            if (scheduled.isSchedule() && !scheduled.createBySeries) {
                ret.add(scheduled);
            }
        }
        return ret;
    }

    public List<UserRecordingInfo> getAllRecordings() {
        List<UserRecordingInfo> ret = new ArrayList<>();
        for (UserRecordingInfo recording : recordings) {
            if (!recording.isSchedule()) {
                ret.add(recording);
            }
        }
        return ret;
    }

    /**
     * An info with an id stays valid even with no entries.
     */
    public boolean isValid() {
        return recordings.size() != 0 || id != null;
    }

    public boolean isGroup() {
        return id != null || recordings.size() > 1;
    }

    /**
     * A non-null id counts as a series schedule on its own. Without one, any schedule created by a
     * series does.
     */
    public boolean hasSeriesSchedule() {
        if (id != null) {
            return true;
        } else {
            List<UserRecordingInfo> allScheduleList = getAllSchedules();
            for (UserRecordingInfo recording : allScheduleList) {
                if (recording.isCreateBySeries()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Checks every entry, schedules included, and stops at the first one with an error or a block.
     */
    public boolean hasErrorOrBlockedRecordings() {
        for (UserRecordingInfo recording : recordings) {
            if (recording.hasError() || mDvrDataManager.isRecordingBlocked(recording)) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        return recordings.size();
    }

    /**
     * Removes the first entry equal to the argument; nothing changes if none matches.
     */
    public void removeRecording(UserRecordingInfo recording) {
        recordings.remove(recording);
    }

    public boolean isEmpty() {
        return recordings.size() == 0;
    }

    public boolean isRecordingProtected() {
        return recordingProtected;
    }

    public void setRecordingProtected(boolean recordingProtected) {
        this.recordingProtected = recordingProtected;
    }

    /**
     * Leaves out the entries and the manager.
     */
    @Override
    public String toString() {
        return "UserSeriesRecordingInfo{" +
                "id='" + id + '\'' +
                ", accountId='" + accountId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", seriesId='" + seriesId + '\'' +
                ", firstRunOnly=" + firstRunOnly +
                ", title='" + title + '\'' +
                ", rating='" + rating + '\'' +
                ", recordingProtected='" + recordingProtected + '\'' +
                '}';
    }
}
