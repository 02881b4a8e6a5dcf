/*
 * Defines device removal: the presenter fetches the device list and removes one device by its id
 * string, and the view shows the list and a loading indicator.
 */
package com.rentaria.elevate.mobile.ui.settings;

import com.rentaria.elevate.mobile.api.commons.Device;

import java.util.List;

public interface RemoveDeviceContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {

        void showDeviceList(List<Device> devices);
        void hideLoading();
        void showLoading();
    }

    interface Presenter {
        void getDeviceList();
        void removeDevice(String id);
        void stopLDataLoading();

    }
}
