/*
 * Adds a devices list to the BaseResponse fields. getDevices returns the field as mapped, so it is
 * null when the reply has no devices key.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * list of device for Device manager
 */
public class DeviceListResponse extends BaseResponse implements Serializable {

    @SerializedName("devices")
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

}
