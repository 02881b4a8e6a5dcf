/*
 * Splits PIN entry between a presenter and a view. The presenter validates entered PINs, reports
 * blocking and checks whether a PIN exists. The view switches among create, change, enter,
 * wrong-PIN, blocked and loading states.
 */
package com.rentaria.elevate.mobile.ui.settings;

import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;

public interface PinEnterContract {

    interface View extends BaseErrorHandlerView {
        void showCreatePin();
        void showChangePin();
        void showEnterPin();
        void showWrongPin();
        /**
         * This overload also carries how many attempts remain.
         */
        void showWrongPin(int remainingAttempts);
        void pinIsValid(String value);
        void showBlocked(long millis);
        void showLoading();
        void hideLoading();
    }

    interface Presenter {
        void validatePin(String value);
        boolean isBlocked();
        void isPinCreated();

        void stopDataLoading();
    }
}
