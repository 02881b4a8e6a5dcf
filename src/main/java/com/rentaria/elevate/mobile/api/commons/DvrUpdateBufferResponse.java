/*
 * Holds only the status string that Gson reads; null when absent, and callers compare it as text.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

/**
 * NDVR answer to a recording change (buffers, protection); "NoOperation" means the server changed
 * nothing.
 */
public class DvrUpdateBufferResponse {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
