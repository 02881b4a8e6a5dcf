/*
 * Shows the help screen's operator details. The constructor injects an OperatorContact from the
 * app component. initDetails then tells the view to set the operator image, followed by the
 * tech-support phone number from that contact.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.settings.HelpContract;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class HelpPresenter extends BasePresenter<HelpContract.View> implements HelpContract.Presenter {
    @Inject
    OperatorContact mOperatorContact;

    public HelpPresenter() {
        super(HelpContract.View.class);

        App.get().getAppComponent().inject(this);
    }

    @Override
    public void initDetails() {
        mView.setOperatorImage();
        mView.setOperatorPhoneNumber(mOperatorContact.getPhoneNumberTechSupport());
    }
}
