/*
 * Implemented by the host activity to receive the new device name together with the registration
 * response.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;

public interface DeviceNameUpdateListener {
    void onDeviceNameUpdated(String deviceName, RegisterCoamResponse registerCoamResponse);
}
