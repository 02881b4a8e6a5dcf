/*
 * Ties the presenter to the fragment's onCreate and onDestroy rather than to its view. One
 * presenter therefore serves the fragment across view recreation for as long as the instance
 * lives.
 */
package com.rentaria.elevate.mobile.core.view.fragment;

import android.os.Bundle;

import com.rentaria.elevate.mobile.core.Navigator;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.view.View;

/**
 * Fragment that is the view of an MVP presenter. onCreate creates the presenter with
 * onCreatePresenter() and attaches this fragment to it, so subclasses may inject in
 * onCreatePresenter and use mPresenter from onCreate on; onDestroy detaches it. go() hands
 * navigation keys to the navigator set with setNavigator().
 *
 * @param <P> the presenter
 */
public abstract class ViewBaseFragment<P extends BasePresenter> extends BaseFragment implements View {

    protected P mPresenter;

    protected Navigator mNavigator;

    protected abstract P onCreatePresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onCreatePresenter();
        // Unlike ViewBaseActivity there is no null check here: onCreatePresenter must return a
        // presenter, or this line throws a NullPointerException.
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Called by the host on Back; returns true when the fragment handled it. By default it does
     * not.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setNavigator(Navigator navigator) {
        mNavigator = navigator;
    }

    /**
     * False when no navigator is set.
     */
    @Override
    public boolean go(String actionResId, Object... objects) {
        // The navigator's own answer is returned, so false can also mean the navigator did not
        // handle the key.
        return mNavigator != null && mNavigator.go(actionResId, objects);
    }
}
