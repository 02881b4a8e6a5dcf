/*
 * Ties BasePresenter to the RecordingsView contract by passing its class token to the base
 * constructor, and adds no behaviour of its own.
 */
package com.rentaria.elevate.mobile.ui.dvr.presenter;

import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.RecordingsView;

/**
 * @brief Presenter for views implementing RecordingsView.
 */
public class RecordingsPresenter extends BasePresenter<RecordingsView> {

    public RecordingsPresenter() {
        super(RecordingsView.class);
    }

}
