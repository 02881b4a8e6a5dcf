/*
 * Serializable device entry. The deviceID and friendlyName JSON keys map onto fields that have
 * getters but no setters.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Device implements Serializable {

    @SerializedName("deviceID")
    private String deviceId;

    @SerializedName("friendlyName")
    private String friendlyName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

}
