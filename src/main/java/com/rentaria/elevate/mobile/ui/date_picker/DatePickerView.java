/*
 * A text view that shows the selected date and owns both a DatePickerAdapter and a popup list of
 * dates that is built lazily. init builds the date format from EpgDateUtils.sLocale and the tablet
 * flag, hands the adapter this view's own mDates list, and routes adapter taps through a dismiss
 * to the outside listener. setDates refills that shared list in place, and setSelectedDate updates
 * both the text and the adapter's check mark. The popup is created on the first tap, then reused
 * and scrolled to the selected day each time it opens.
 */
package com.rentaria.elevate.mobile.ui.date_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date picker of the TV guide: shows the selected date and, when tapped, a dropdown list of the
 * guide's dates. A pick closes the list and goes to the listener; the shown date changes only
 * when setSelectedDate is called.
 */
public class DatePickerView extends OpenSansTextView {

    private PopupWindow mPopupWindow;
    private LinearLayoutManager mLayoutManager;
    private DatePickerAdapter mDatePickerAdapter;
    private DatePickerAdapter.ItemClickListener mItemClickListener;
    private SimpleDateFormat mDateFormat;

    /**
     * Final and filled in place, because the adapter holds this same list from init. Replacing the
     * list would leave the adapter showing the old dates.
     */
    private final List<Date> mDates = new ArrayList<>();
    private Date mSelectedDate;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DatePickerView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        init();
    }

    /**
     * The guide's date pattern for the language, e.g. "EEEE, MMMM d" for English on a phone and
     * "MMMM d" on a tablet.
     */
    static String getDatePattern(Locale locale, boolean isTablet) {
        // Only the language part of the locale is compared, so English in every country gets the
        // English pattern. Any language other than English or German gets the default patterns.
        String language = locale.getLanguage();
        if (Locale.ENGLISH.getLanguage().equals(language)) {
            return isTablet ? EpgDateUtils.DATE_FORMAT_EN_TABLET : EpgDateUtils.DATE_FORMAT_EN_PHONE;
        } else if (Locale.GERMAN.getLanguage().equals(language)) {
            return isTablet ? EpgDateUtils.DATE_FORMAT_DE_TABLET : EpgDateUtils.DATE_FORMAT_DE_PHONE;
        }
        return isTablet ? EpgDateUtils.DATE_FORMAT_DEFAULT_TABLET : EpgDateUtils.DATE_FORMAT_DEFAULT_PHONE;
    }

    private void init() {
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // The format is built once, at construction, so a later change of EpgDateUtils.sLocale
        // does not reach an existing view.
        mDateFormat = new SimpleDateFormat(getDatePattern(EpgDateUtils.sLocale, isTablet), EpgDateUtils.sLocale);
        mDatePickerAdapter = new DatePickerAdapter(mDateFormat);
        // Hands over mDates itself, so setDates only needs to notify the adapter.
        mDatePickerAdapter.setDates(mDates);
        mDatePickerAdapter.setItemClickListener(new DatePickerAdapter.ItemClickListener() {
            @Override
            public void onClick(Date date) {
                // The list is closed first, so the listener runs with the popup gone.
                mPopupWindow.dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(date);
                }
            }
        });

        setGravity(Gravity.CENTER_VERTICAL);
        // A tap on the shown date opens the list; the list is built on the first tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDates();
            }
        });
    }

    /**
     * The dates to pick from; the list is copied.
     */
    public void setDates(List<Date> dates) {
        // The list is cleared before the null check, so passing null empties it.
        mDates.clear();
        if (dates != null) {
            mDates.addAll(dates);
        }
        mDatePickerAdapter.notifyDataSetChanged();
    }

    public void setSelectedDate(Date selectedDate) {
        mSelectedDate = selectedDate;
        // A null date clears the text and removes the check mark from every row.
        setText(selectedDate != null ? mDateFormat.format(selectedDate) : "");
        mDatePickerAdapter.setSelectedDate(selectedDate);
    }

    public void setItemClickListener(DatePickerAdapter.ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void showDates() {
        // Built on the first open, which also sets mLayoutManager before the scroll below uses it.
        if (mPopupWindow == null) {
            createPopup();
        }
        // Looked up on every open, because the dates and the selection may have changed since the
        // last one.
        int position = mDatePickerAdapter.getSelectedPosition();
        if (position != RecyclerView.NO_POSITION) {
            mLayoutManager.scrollToPosition(position);
        }
        // Both dimensions are negated, so positive values shift the list toward the anchor's start
        // and up over the anchor. Gravity.START aligns it with the anchor's start edge.
        mPopupWindow.showAsDropDown(this,
                (int) -getResources().getDimension(R.dimen.date_picker_horizontal_offset),
                (int) -getResources().getDimension(R.dimen.date_picker_vertical_offset),
                Gravity.START);
    }

    private void createPopup() {
        mPopupWindow = new PopupWindow(getContext());

        // Inflated without a parent; setContentView below makes the popup its host.
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_date_picker_list, null);
        recyclerView.setLayoutManager(
                mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mDatePickerAdapter);

        mPopupWindow.setContentView(recyclerView);
        // Focusable, so the popup takes input while it is open.
        mPopupWindow.setFocusable(true);
        // A background is needed for the shadow and for touches outside to reach the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setElevation(getResources().getDimension(R.dimen.channel_option_elevation));
        // An ACTION_OUTSIDE touch is consumed and closes the popup. Every other event returns
        // false, so taps inside still reach the list rows.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Sized to the list's content in both directions.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
