/*
 * Inflates a single-line menu row into this RelativeLayout and sets its title from styleable index
 * 0. The shorter constructors chain to the three-argument one with a null attribute set and a
 * style of 0.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

public class ItemMenuSingleText extends RelativeLayout {

	private TextView textTitle;

	public ItemMenuSingleText(Context context) {
		this(context, null);
	}

	public ItemMenuSingleText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemMenuSingleText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemMenuSingleText);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.item_menu_single_text, this, true);
		textTitle = rootView.findViewById(R.id.text_title);
		String titleText = typedArray.getString(0);
		textTitle.setText(titleText);
		typedArray.recycle();
	}

	/**
	 * Returns the TextView itself rather than its text, so callers can change its text, color or
	 * listeners directly.
	 */
	public TextView getTextTitle() {
		return textTitle;
	}
}
