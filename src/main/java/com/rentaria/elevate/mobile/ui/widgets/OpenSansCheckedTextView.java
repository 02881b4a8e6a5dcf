/*
 * Checked text view that applies an OpenSans typeface picked from XML attributes, read through
 * FontUtils with the OpenSansTextView styleable shared with the sibling text widgets.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class OpenSansCheckedTextView extends AppCompatCheckedTextView {

	public OpenSansCheckedTextView(Context context) {
		super(context);
		initTypeface(context, null, 0, 0);
	}

	public OpenSansCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context, attrs, 0, 0);
	}

	public OpenSansCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// defStyleAttr is forwarded so the theme's style feeds the font lookup; defStyleRes is
		// always 0.
		initTypeface(context, attrs, defStyleAttr, 0);
	}

	private void initTypeface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		setFontStyle(FontUtils.getOpenSansAttributeForStyleable(context, attrs, R.styleable.OpenSansTextView, defStyleAttr, defStyleRes, FontUtils.OpenSans.Regular, 0));
	}

	public void setFontStyle(FontUtils.OpenSans typeFaceIndex) {
		// In the layout editor preview, isInEditMode is true, so no typeface is set there and the
		// default font stays.
		if (!isInEditMode())
			this.setTypeface(FontUtils.getTypeface(getContext(), typeFaceIndex));
	}
}
