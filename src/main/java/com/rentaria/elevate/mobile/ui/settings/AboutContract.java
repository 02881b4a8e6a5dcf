/*
 * Pairs a view that shows a version name and last-updated date with a presenter that fills them
 * through initDetails.
 */
package com.rentaria.elevate.mobile.ui.settings;

import java.util.Date;

public interface AboutContract {

    interface View extends com.rentaria.elevate.mobile.core.view.View {
        void setVersionNumber(String versionName);

        void setLastUpdated(Date lastUpdated);
    }

    interface Presenter {
        void initDetails();
    }
}
