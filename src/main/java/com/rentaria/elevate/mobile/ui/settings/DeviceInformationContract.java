/*
 * Couples a view that displays a device registration response and a UUID with a presenter that
 * loads each value through a separate call.
 */
package com.rentaria.elevate.mobile.ui.settings;

import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;

import java.util.UUID;

public interface DeviceInformationContract {
    interface View extends com.rentaria.elevate.mobile.core.view.View {
        void showInformation(RegisterCoamResponse response);
        void showUUID(UUID uuid);
    }

    interface Presenter {
        void loadInformation();
        void loadUUID();
    }
}
