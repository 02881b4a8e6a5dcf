/*
 * Pairs the view and presenter interfaces of the device-name screen. The fragment implements View
 * and the presenter implements Presenter, calling back into the view.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.RegisterDeviceErrorHandlerView;

public interface DeviceNameContract {
    /**
     * Extending RegisterDeviceErrorHandlerView lets the presenter hand this view to
     * RegisterDeviceErrorHandler.
     */
    interface View extends RegisterDeviceErrorHandlerView {
        void displayLoading(boolean shouldDisplay);

        void displayOperatorLogo(String logoUrl, String providerName);

        void onGeneralError(int errorCode);

        void onDeviceNameSet(String deviceName);
    }

    /**
     * stop cancels the pending request set up by setDeviceName.
     */
    interface Presenter {
        void stop();

        void setDeviceName(String deviceId, String deviceName);

        void prepareMsoLogo(Mso mso);
    }
}
