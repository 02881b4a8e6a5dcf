/*
 * Edit text that applies an OpenSans typeface from XML attributes and reports the back key to an
 * optional listener before the input method handles it.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class OpenSansEditTextView extends AppCompatEditText {

	/**
	 * Null until set; while it is null, back presses get only the default handling.
	 */
	private BackPressListener mBackPressListener;

	public OpenSansEditTextView(Context context) {
		super(context);
		initTypeface(context, null, 0, 0);
	}

	public OpenSansEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context, attrs, 0, 0);
	}

	public OpenSansEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTypeface(context, attrs, defStyleAttr, 0);
	}

	private void initTypeface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		setFontStyle(FontUtils.getOpenSansAttributeForStyleable(context, attrs, R.styleable.OpenSansTextView, defStyleAttr, defStyleRes, FontUtils.OpenSans.Regular, 0));
	}

	public void setFontStyle(FontUtils.OpenSans typeFaceIndex) {
		if (!isInEditMode())
			this.setTypeface(FontUtils.getTypeface(getContext(), typeFaceIndex));
	}

	public void setBackPressListener(BackPressListener listener) {
		this.mBackPressListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// onKeyPreIme sees the key before the soft keyboard does, so back is caught even while the
		// keyboard is open. The key action is not checked, so both down and up events reach the
		// listener. super still runs afterwards either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackPressListener != null) {
			mBackPressListener.onBackPress();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public interface BackPressListener {
		public void onBackPress();
	}
}
