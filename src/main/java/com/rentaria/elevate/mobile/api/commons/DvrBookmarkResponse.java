package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

/**
 * NDVR answer to a bookmark change of a recording. Like the other NDVR answers it carries a
 * textual status, not the MSP's numeric one.
 */
public class DvrBookmarkResponse {
    @SerializedName("status")
    private String status;

    /**
     * Free text from the server, read as sent; null when the answer has no message key.
     */
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
