/*
 * Defines both sides of the startup screen. StartActivity implements View to show the splash,
 * fragments, loading and errors, and StartPresenter implements Presenter to run the splash check,
 * login and device registration. View extends BaseErrorHandlerView, so the presenter can hand the
 * view to its error handlers.
 */
package com.rentaria.elevate.mobile.ui.startup;

import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;

public interface StartContract {

    interface View extends BaseErrorHandlerView {

        void displaySplashScreen();

        void hideSplashScreen();

        void displayOperatorSelectionIfNeeded();

        void displayOperatorSelection();

        void displayDeviceRemoval(Mso mso, RegisterCoamResponse response, String username, String password);

        void displayDeviceFriendlyName(Mso mso, RegisterCoamResponse response);

        void displayLogin(Mso mso, boolean fromSelection);

        void navigateToHome();

        void displayError();

        void displayLoading();

        void hideLoading();

        void logoutComplete();
    }

    interface Presenter {

        /**
         * In StartPresenter, a negative duration means the default splash time.
         */
        void initLoginScreen(int splashScreenDurationOverride);

        void operatorSelected(Mso mso);

        void mspLogin(String account, String username, String password);

        void handleRegistrationResponse(Mso mso, RegisterCoamResponse response, String enteredUsername, String enteredPassword);

        void retryRegistration(DeviceType deviceType, Mso mso, String enteredUsername, String enteredPassword);

        /**
         * In StartPresenter, this cancels only the subscriptions it keeps in its list.
         */
        void stopLoading();
    }
}
