/*
 * Shows a menu row with a title and a switch, and keeps programmatic state changes apart from user
 * toggles. The caller's listener is kept in a field so setChecked can detach it, change the switch
 * and reattach it. As a result, changes made through setChecked never reach the listener. init
 * sets the starting value through setChecked while no listener is stored yet.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

public class ItemMenuSingleTextSwitch extends RelativeLayout {

	private TextView mTextTitle;
	private CustomSwitch mSwitch;
	/**
	 * Kept so setChecked can restore it after a programmatic change; stays null until
	 * setSwithListener is called.
	 */
	private CompoundButton.OnCheckedChangeListener mSwitchListener;

	public ItemMenuSingleTextSwitch(Context context) {
		super(context);
		init(context, null);
	}

	public ItemMenuSingleTextSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ItemMenuSingleTextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemMenuSingleTextSwitch);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layoutInflater.inflate(R.layout.item_menu_single_text_switch, this, true);

		mTextTitle = rootView.findViewById(R.id.text_title);
		mSwitch = rootView.findViewById(R.id.switch_option);

		String titleText = typedArray.getString(0);
		boolean isChecked = typedArray.getBoolean(1, false);

		mTextTitle.setText(titleText);
		setChecked(isChecked);

		typedArray.recycle();
	}

	public String getTextTitle() {
		return mTextTitle.getText().toString();
	}

	public void setTextTitle(String title) {
		mTextTitle.setText(title);
	}

	public boolean isChecked() {
		return mSwitch.isChecked();
	}

	public void setChecked(boolean checked) {
		// Clearing the listener first keeps this programmatic change from being reported to it.
		// The stored listener is put back right after, even when it is null.
		mSwitch.setOnCheckedChangeListener(null);
		mSwitch.setChecked(checked);
		mSwitch.setOnCheckedChangeListener(mSwitchListener);
	}

	public void setSwithListener(CompoundButton.OnCheckedChangeListener switchListener) {
		this.mSwitchListener = switchListener;
		// The listener is also installed on the switch at once, so taps are reported from now on,
		// not only after the next setChecked.
		mSwitch.setOnCheckedChangeListener(switchListener);
	}
}
