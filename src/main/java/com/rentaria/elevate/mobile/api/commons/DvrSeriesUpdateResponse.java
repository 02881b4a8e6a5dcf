/*
 * Holds only a status string that Gson fills; it is null when the key is absent and is compared as
 * text.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

/**
 * NDVR answer to a series rule change; "NoOperation" means the server changed nothing.
 */
public class DvrSeriesUpdateResponse {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
