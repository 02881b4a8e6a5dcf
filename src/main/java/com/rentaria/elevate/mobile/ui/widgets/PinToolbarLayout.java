/*
 * Toolbar container whose background follows the branding header color and which pads itself below
 * the top system inset. It inflates the layout that getResource names and paints the color at
 * construction and again on attach. While attached and focused, it listens for local branding
 * broadcasts and repaints through brandingUpdated when one arrives.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

public class PinToolbarLayout extends RelativeLayout implements BrandingUpdateListener {

	private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();

	public PinToolbarLayout(Context context) {
		this(context, null);
	}

	public PinToolbarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PinToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// Only the top padding is replaced, by the top inset; the other paddings keep their
		// current values.
		setPadding(getPaddingLeft(), insets.top, getPaddingRight(), getPaddingBottom());
		return super.fitSystemWindows(insets);
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getResource runs from the constructor, so a subclass override executes before that
		// subclass's own fields are initialized.
		inflater.inflate(getResource(), this, true);
		updateBackgroundColor();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Repaints on attach in case the branding changed while no receiver was registered.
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
			// Registration follows window focus as well as attachment, so broadcasts sent while
			// the window lacks focus are not received.
			addBroadcastReceiver();
		} else {
			removeBroadcastReceiver();
		}
	}

	@Override
	public void brandingUpdated() {
		updateBackgroundColor();
	}

	private void updateBackgroundColor() {
		setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(getContext()));
	}

	private void addBroadcastReceiver() {
		mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
		// Only broadcasts sent through LocalBroadcastManager with exactly this action string reach
		// the receiver, which has this view set as its listener just above.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
	}

	private void removeBroadcastReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
	}

	protected int getResource() {
		return R.layout.pin_toolbar_view;
	}
}
