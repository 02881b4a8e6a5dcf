/*
 * Overlay that covers its parent with a translucent backdrop and a progress bar, shown only after
 * a delay so that short operations never flash it. show posts a delayed runnable on a Handler;
 * hide and detaching cancel it, and hide also removes the view at once. Attributes can replace the
 * layout's centering with per-axis centering and left and top margins.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentaria.elevate.mobile.R;

public class LoadingIndicatorView extends RelativeLayout {

	/**
	 * Delay in milliseconds for postDelayed; a hide that comes within 500 ms of show means the
	 * overlay never appears.
	 */
	private static final int SHOW_DIALOG_DELAY = 500;

	private Runnable mShowDialogRunnable;
	private Handler mHandler;

	public LoadingIndicatorView(Context context) {
		this(context, null);
	}

	public LoadingIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loading_indicator, this, true);

		setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.black_alpha_40)));

		// Clickable and focusable, the visible overlay consumes touches instead of passing them to
		// the views beneath it.
		setClickable(true);
		setFocusable(true);
		setVisibility(View.GONE);

		TypedArray typedArray = getContext()
				.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);

		boolean centerVertical = typedArray.getBoolean(1, false);
		boolean centerHorizontal = typedArray.getBoolean(0, false);
		int marginLeft = (int) typedArray.getDimension(2, 0f);
		int marginTop = (int) typedArray.getDimension(3, 0f);

		typedArray.recycle();

		View progressBar = findViewById(R.id.progress_bar);
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();

		if (centerHorizontal || centerVertical || marginLeft != 0 || marginTop != 0) {
			// A value of 0 removes the CENTER_IN_PARENT rule, so it cannot override the chosen
			// axis centering or the margins. When none of the four attributes is set, the layout's
			// own rules stay untouched.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			if (centerHorizontal) {
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
			}
			if (centerVertical) {
				lp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
			}
			lp.setMargins(marginLeft, marginTop, 0, 0);
		}
		progressBar.setLayoutParams(lp);
		mHandler = new Handler();
		mShowDialogRunnable = new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
			}
		};
	}

	public void show() {
		// Cancelling any pending runnable first means repeated show calls restart the 500 ms wait
		// instead of queuing several.
		mHandler.removeCallbacks(mShowDialogRunnable);
		mHandler.postDelayed(mShowDialogRunnable, SHOW_DIALOG_DELAY);
	}

	public void hide() {
		mHandler.removeCallbacks(mShowDialogRunnable);
		setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mShowDialogRunnable);
		super.onDetachedFromWindow();
	}
}
