/*
 * Fills the about screen with fixed values: initDetails formats the version with Locale.US as
 * "1.48.12 (148012)" and passes a fixed epoch-millisecond timestamp as the last-updated date. It
 * needs no injection or background work.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.settings.AboutContract;

import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class AboutPresenter extends BasePresenter<AboutContract.View> implements AboutContract.Presenter {
    public AboutPresenter() {
        super(AboutContract.View.class);
    }

    @Override
    public void initDetails() {
        mView.setVersionNumber(String.format(Locale.US, "%s (%d)", "1.48.12", 148012L));
        mView.setLastUpdated(new Date(1743452073853L));
    }
}
