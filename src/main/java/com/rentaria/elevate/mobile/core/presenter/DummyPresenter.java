/*
 * Gives View.class as the contract, so while detached its view ignores calls and go() answers
 * false.
 */
package com.rentaria.elevate.mobile.core.presenter;

import com.rentaria.elevate.mobile.core.view.View;

/**
 * Presenter for screens that need none: it only satisfies the ViewBaseFragment contract.
 */
public class DummyPresenter extends BasePresenter<View> {

    public DummyPresenter() {
        super(View.class);
    }
}
