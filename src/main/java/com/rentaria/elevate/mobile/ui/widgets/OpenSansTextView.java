/*
 * Text view that reads an OpenSans style from its XML attributes through FontUtils and sets the
 * matching typeface; setFontStyle can switch it later from code.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class OpenSansTextView extends AppCompatTextView {

	public OpenSansTextView(Context context) {
		super(context);
		initTypeface(context, null, 0, 0);
	}

	public OpenSansTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context, attrs, 0, 0);
	}

	public OpenSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTypeface(context, attrs, defStyleAttr, 0);
	}

	private void initTypeface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		setFontStyle(FontUtils.getOpenSansAttributeForStyleable(context, attrs, R.styleable.OpenSansTextView, defStyleAttr, defStyleRes, FontUtils.OpenSans.Regular, 0));
	}

	public void setFontStyle(FontUtils.OpenSans typeFaceIndex) {
		// No typeface is set in the layout editor preview, where isInEditMode is true, so the
		// preview keeps the default font.
		if (!isInEditMode())
			this.setTypeface(FontUtils.getTypeface(getContext(), typeFaceIndex));
	}

}
