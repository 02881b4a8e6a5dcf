/*
 * Builds a menu row with a title, a subtitle and an on/off switch by inflating a fixed layout into
 * this RelativeLayout and filling the children from XML attributes. Every constructor funnels into
 * init, which must run before any getter or setter, because those forward straight to the child
 * views it looks up.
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

public class ItemMenuDoubleTextSwitch extends RelativeLayout {

	private TextView mTextTitle;
	private TextView mTextSubtitle;
	private CustomSwitch mSwitch;

	public ItemMenuDoubleTextSwitch(Context context) {
		super(context);
		// With no attribute set, the styled array holds no values, so both texts are set to null
		// and the switch starts unchecked.
		init(context, null);
	}

	public ItemMenuDoubleTextSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ItemMenuDoubleTextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The integers passed to getString and getBoolean below are positions in this styleable
		// array, so what each one reads depends on the order of its attributes.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemMenuDoubleTextSwitch);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.item_menu_double_text_switch, this, true);

		mTextTitle = rootView.findViewById(R.id.text_title);
		mTextSubtitle = rootView.findViewById(R.id.text_subtitle);
		mSwitch = rootView.findViewById(R.id.switch_option);

		String titleText = typedArray.getString(2);
		String subTitleText = typedArray.getString(0);
		boolean isChecked = typedArray.getBoolean(1, false);

		mTextTitle.setText(titleText);
		mTextSubtitle.setText(subTitleText);
		mSwitch.setChecked(isChecked);

		// Recycling hands the array back to the shared pool, so it must come after the last read.
		typedArray.recycle();
	}

	public String getTextTitle() {
		return mTextTitle.getText().toString();
	}

	public void setTextTitle(String title) {
		mTextTitle.setText(title);
	}

	public String getTextSubtitle() {
		return mTextSubtitle.getText().toString();
	}

	public void setTextSubtitle(String title) {
		mTextSubtitle.setText(title);
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}

	public void setChecked(boolean checked) {
		mSwitch.setChecked(checked);
	}
}
