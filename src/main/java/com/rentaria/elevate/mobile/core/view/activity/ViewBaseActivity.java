/*
 * Binds an activity to its presenter for the activity's whole life. The presenter is attached at
 * the end of onCreate, once the layout and toolbar exist, and detached in onDestroy. The toolbar,
 * when there is one, also takes the branding header colour through the brandingUpdated hook, which
 * BaseActivity calls on resume and on each branding broadcast.
 */
package com.rentaria.elevate.mobile.core.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Navigator;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.view.View;

/**
 * Activity that is the view of an MVP presenter. onCreate sets the layout from getLayoutResID(),
 * makes the layout's R.id.toolbar (an androidx Toolbar) the action bar, whose navigation button
 * goes back, then creates the presenter with onCreatePresenter() and attaches itself to it. go()
 * hands navigation keys to the navigator set with setNavigator().
 *
 * @param <P> the presenter
 */
public abstract class ViewBaseActivity<P extends BasePresenter> extends BaseActivity implements View {

    /**
     * Null when onCreatePresenter returns null; attach and detach both skip that case.
     */
    protected P mPresenter;

    protected Navigator mNavigator;

    private Toolbar mToolbar;

    @LayoutRes
    protected abstract int getLayoutResID();

    protected abstract P onCreatePresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which finds nothing until the content view is set.
        setContentView(getLayoutResID());
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // Made after the layout and toolbar are in place, so the views already exist by the time
        // attachView runs.
        mPresenter = onCreatePresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * The toolbar of the layout, or null when it has none.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With the toolbar as the action bar, its navigation button arrives here as
            // android.R.id.home. It is treated like the Back key, and the event is consumed.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paints the toolbar in the branding header colour.
     */
    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        if (mToolbar != null) {
            // The colour is looked up anew on each call, so a theme that changed while the screen
            // was paused is applied on the next resume.
            mToolbar.setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(this));
        }
    }

    /**
     * Shows the message in a short toast.
     */
    protected void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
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
        return mNavigator != null && mNavigator.go(actionResId, objects);
    }
}
