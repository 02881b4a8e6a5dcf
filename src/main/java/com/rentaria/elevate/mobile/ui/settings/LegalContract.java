/*
 * Defines a view that shows terms text as a String, and a presenter that produces it from an
 * InputStream.
 */
package com.rentaria.elevate.mobile.ui.settings;

import java.io.InputStream;

public interface LegalContract {
    interface View extends com.rentaria.elevate.mobile.core.view.View {
        void showTermsAndConditions(String data);
    }

    interface Presenter {
        void loadTermsAndConditions(InputStream is);
    }
}
