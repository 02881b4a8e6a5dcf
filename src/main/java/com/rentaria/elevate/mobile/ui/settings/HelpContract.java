/*
 * Defines a view taking an operator image and phone number, and a presenter that initializes both.
 */
package com.rentaria.elevate.mobile.ui.settings;

public interface HelpContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {
        void setOperatorImage();

        void setOperatorPhoneNumber(String phoneNumber);
    }

    interface Presenter {
        void initDetails();
    }
}
