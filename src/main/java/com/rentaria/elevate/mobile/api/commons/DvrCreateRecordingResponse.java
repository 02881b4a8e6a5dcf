/*
 * Gson fills both fields from the bookmark answer, and a key the server leaves out stays null.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

/**
 * NDVR answer to a new recording: the id of the recording made and a status such as "Success" or
 * "SuccessQuotaWarn".
 */
public class DvrCreateRecordingResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("recordingId")
    private String recordingId;

    public String getStatus() {
        return status;
    }

    public String getRecordingId() {
        return recordingId;
    }
}
