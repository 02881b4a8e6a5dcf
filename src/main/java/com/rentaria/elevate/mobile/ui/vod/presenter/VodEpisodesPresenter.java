/*
 * Presenter bound to the generic core View type that adds nothing to what BasePresenter provides.
 */
package com.rentaria.elevate.mobile.ui.vod.presenter;

import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.view.View;

public class VodEpisodesPresenter extends BasePresenter<View> {

    public VodEpisodesPresenter() {
        super(View.class);
    }
}
