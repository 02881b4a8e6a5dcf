/*
 * Pairs the operator-list screen with its presenter: the presenter loads operators for a device
 * type and can be told to stop, while the view shows the list, loading or an error.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;

import java.util.List;

interface Contract {
    interface View extends com.rentaria.elevate.mobile.core.view.View {
        void displayOperators(List<Mso> operators);

        void onError();

        void displayLoading();

        void hideLoading();
    }

    interface Presenter {
        void loadOperatorList(DeviceType deviceType);

        void stopLoading();
    }
}
