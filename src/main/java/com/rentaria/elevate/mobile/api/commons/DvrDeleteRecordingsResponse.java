/*
 * Result of a delete request: the requested recording ids are split into not-found, deleted,
 * unprocessed and failed lists, alongside a status. It does not extend BaseResponse, so its status
 * is a String rather than an int code. The getters replace a missing list with an empty one, so
 * callers can iterate without null checks.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class DvrDeleteRecordingsResponse {
    @SerializedName("status")
    private String status;

    /**
     * recordingIds that were not found.
     */
    @SerializedName("notFoundRecordingIds")
    private List<String> notFoundRecordingIds;

    /**
     * recordingIds that were deleted.
     */
    @SerializedName("deletedRecordingIds")
    private List<String> deletedRecordingIds;

    /**
     * recordingIds that were not processed.
     */
    @SerializedName("unprocessedRecordingIds")
    private List<String> unprocessedRecordingIds;

    /**
     * recordingIds that delete failed.
     */
    @SerializedName("deleteFailedRecordingIds")
    private List<String> deleteFailedRecordingIds;

    public String getStatus() {
        return status;
    }

    /**
     * Collections.emptyList is immutable, so adding to it throws when the key was absent. A mapped
     * list is returned as is, and changes to it reach this object. The three getters below follow
     * the same rule.
     */
    public List<String> getNotFoundRecordingIds() {
        return notFoundRecordingIds == null ? Collections.<String>emptyList() : notFoundRecordingIds;
    }

    public List<String> getDeletedRecordingIds() {
        return deletedRecordingIds == null ? Collections.<String>emptyList() : deletedRecordingIds;
    }

    public List<String> getUnprocessedRecordingIds() {
        return unprocessedRecordingIds == null ? Collections.<String>emptyList() : unprocessedRecordingIds;
    }

    public List<String> getDeleteFailedRecordingIds() {
        return deleteFailedRecordingIds == null ? Collections.<String>emptyList() : deleteFailedRecordingIds;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNotFoundRecordings(List<String> foundRecordingIds) {
        this.notFoundRecordingIds = foundRecordingIds;
    }

    public void setDeletedRecordingIds(List<String> deletedRecordingIds) {
        this.deletedRecordingIds = deletedRecordingIds;
    }

    public void setUnprocessedRecordingId(List<String> unprocessedRecordingIds) {
        this.unprocessedRecordingIds = unprocessedRecordingIds;
    }

    public void setDeleteFailedRecordingIds(List<String> deleteFailedRecordingIds) {
        this.deleteFailedRecordingIds = deleteFailedRecordingIds;
    }

    /**
     * Leaves out status, and prints null for any list that was never set, where the getters would
     * give an empty list.
     */
    @Override
    public String toString() {
        return "DvrDeleteRecordingsResponse{ notFoundRecordingIds=" + notFoundRecordingIds +
                " deletedRecordingIds=" + deletedRecordingIds +
                " unprocessedRecordingIds=" + unprocessedRecordingIds +
                " deleteFailedRecordingIds=" + deleteFailedRecordingIds +
                "  }";
    }
}
