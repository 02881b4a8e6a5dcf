/*
 * A navigation drawer container whose background is the branding background poster. The poster is
 * loaded through the app image loader and centre-cropped to the shape of the drawer width by the
 * display height. The image is requested in the constructor, again on attach, and on each
 * branding-change broadcast. The broadcast receiver is registered on attach and when window focus
 * is gained, and unregistered on detach and when focus is lost. The view also takes only the top
 * system-window inset as its top margin.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class DrawerMenuRelativeLayout extends RelativeLayout implements BrandingUpdateListener {

    /**
     * A single receiver instance is used, so each unregister call removes the one that was
     * registered.
     */
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();

    public DrawerMenuRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawerMenuRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerMenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
    }
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The cast requires this view's layout params to be DrawerLayout.LayoutParams, which means
        // it is a direct child of a DrawerLayout.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) getLayoutParams();
        // The top margin is set before the default inset handling runs.
        params.topMargin = insets.top; // set the top of this view only
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        brandingUpdated();
        addBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBroadcastReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            addBroadcastReceiver();
        } else {
            removeBroadcastReceiver();
        }
    }

    @Override
    public void brandingUpdated() {
        updateBackground();
    }

    /**
     * Updates the background with the branded background poster
     */
    private void updateBackground() {
        // Requires the view's context to be an Activity, because the window manager is taken from
        // it.
        Point displaySize = UIUtils.getDisplaySize(((Activity) getContext()).getWindowManager());
        int width = Math.round(getResources().getDimension(R.dimen.nav_drawer_width));
        // The crop ratio is the drawer width over the full display height. For example, a 300 px
        // drawer on a 1920 px tall display crops the image to 300/1920, about 0.156, around its
        // centre.
        int height = displaySize.y;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The cropped bitmap becomes the whole background of the drawer.
                setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            // A failed load leaves whatever background was set before.
            @Override
            public void onBitmapFailed(Drawable drawable) { }

            @Override
            public void onPrepareLoad(Drawable drawable) { }
        };
        // The poster URL is read from the current theme config on every call, so a branding change
        // loads the new poster.
        App.get().getImageLoader()
                .fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(getContext()))
                .transform(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER))
                .into(target);
        // Keep a strong reference to the target so it is not garbage collected before loading finishes
        setTag(target);
    }

    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        // The shared receiver is pointed back at this view before each registration, then listens
        // only for the branding-changed action.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }
}
