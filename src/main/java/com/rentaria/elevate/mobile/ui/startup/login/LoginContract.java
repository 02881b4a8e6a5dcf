/*
 * Defines the two sides of the login screen. The view side shows the operator logo, loading state,
 * input enabling, dialogs and the registration result. The presenter side receives the screen's
 * actions and stop requests. LoginFragment implements View, and LoginPresenter implements
 * Presenter and calls back into the view.
 */
package com.rentaria.elevate.mobile.ui.startup.login;

import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.LoginErrorHandlerView;

public interface LoginContract {

    interface View extends LoginErrorHandlerView {
        void displayOperatorLogo(String logoUrl, String name);

        void displayForgotErrorMessage();

        void handleRegistrationResponse(String username,
                                        String password,
                                        RegisterCoamResponse response);

        void displayLoading(boolean visible);

        /**
         * Locks or unlocks the login button and both input fields together while a request runs.
         */
        void setLoginEnabled(boolean enabled);
    }

    interface Presenter {
        void prepareOperatorLogo(Mso mso);

        void onLoginPressed(DeviceType deviceType,
                            Mso mso,
                            String username,
                            String password);

        void onForgotPasswordPressed();

        void stopLDataLoading();
    }
}
