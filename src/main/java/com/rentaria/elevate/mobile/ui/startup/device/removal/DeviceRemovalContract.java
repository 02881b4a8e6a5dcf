package com.rentaria.elevate.mobile.ui.startup.device.removal;

import com.rentaria.elevate.mobile.api.commons.Device;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.RemoveDeviceErrorHandlerView;

import java.util.List;

/**
 * Device removal screen components
 */
public interface DeviceRemovalContract {

    /**
     * The fragment implements this view. Each method runs on the main thread; removal callbacks
     * arrive through observeOn(mainThread) in the presenter.
     */
    interface View extends RemoveDeviceErrorHandlerView {

        /**
         * Displays list of devices
         *
         * @param data list of devices
         */
        void displayDeviceList(List<Device> data);

        /**
         * Displays loading component
         */
        void displayLoading();

        /**
         * Hides loading component
         */
        void hideLoading();

        /**
         * Removes device from the list and finalizes removal
         *
         * @param coamId removed device id
         */
        void deviceRemoved(String coamId);

        /**
         * Displays operators logo
         */
        void displayOperatorLogo(String url, String name);

    }

    /**
     * A presenter is bound to one view for its lifetime. Only removeDevice starts asynchronous
     * work, and stop cancels just the most recent removal.
     */
    interface Presenter {

        /**
         * Displays list of devices
         *
         * @param response RegisterCoamResponse data to be used
         */
        void handleDeviceList(RegisterCoamResponse response);

        /**
         * Initiate removal of the given device
         *
         * @param coamId to be removed from the list
         */
        void removeDevice(String coamId);

        /**
         * Stops presenter from the working
         */
        void stop();

        /**
         * Prepares operator logo
         *
         * @param operator operator whose logo is displayed
         */
        void prepareMsoLogo(Mso operator);
    }


}
