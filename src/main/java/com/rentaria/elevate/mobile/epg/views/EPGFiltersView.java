/*
 * Shows the EPG day selector and a channel-filter trigger, and reports the user's choices to a
 * Listener. On tablets a horizontal RecyclerView lists the days through the inner adapter; when
 * the layout holds a date picker, the picker shows the same dates and selection. The dates list
 * and selectedDate are shared by the view, the adapter and its holders, and setSelectedDate only
 * accepts dates already loaded, so setDates has to run first. A local branding broadcast rebinds
 * the rows so the selected-day border takes the current highlight color.
 */
package com.rentaria.elevate.mobile.epg.views;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.date_picker.DatePickerAdapter;
import com.rentaria.elevate.mobile.ui.date_picker.DatePickerView;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EPGFiltersView extends LinearLayout implements BrandingUpdateListener {
    private static final String TAG = ApplicationUtils.getTag(EPGFiltersView.class);
    private Listener mListener;
    /**
     * Registered on attach and when the window gains focus, unregistered on detach and when focus
     * is lost.
     */
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
    private boolean isTablet;
    private DatePickerView mDateSelectorSpinner;
    private RecyclerView rvDateFilter;
    private FiltersAdapter dateFiltersAdapter;
    /**
     * Passed to DateUtils.getDayOfWeek for each row's title, above the day-and-month value.
     */
    private String dateFilterTitleFormat = "EEEE";
    private SimpleDateFormat dateFilterValueFormat;

    /**
     * Final so the adapter always reads the same list; setDates replaces its contents in place.
     */
    private final List<Date> dates = new ArrayList<>();
    /**
     * Stays null until setDates or setClosestSelectedDate runs.
     */
    private Date selectedDate;

    public EPGFiltersView(Context context) {
        this(context, null);
    }

    public EPGFiltersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPGFiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_epg_filters, this, true);

        rvDateFilter = rootView.findViewById(R.id.date_recycler_view);
        OpenSansTextView textFilterChannels = rootView.findViewById(R.id.text_filter_channels);
        mDateSelectorSpinner = rootView.findViewById(R.id.date_selector);

        // The date picker is optional in the layout, so every use of it is null-checked.
        if (mDateSelectorSpinner != null) {
            mDateSelectorSpinner.setItemClickListener(new DatePickerAdapter.ItemClickListener() {
                @Override
                public void onClick(Date dateGiven) {
                    // Picks on the day already selected are ignored; otherwise the listener hears
                    // of the new day before the selection moves.
                    if (!DateUtils.isSameDay(dateGiven, selectedDate)) {
                        mListener.onDateClicked(dateGiven);
                        setSelectedDate(dateGiven);
                    }
                }
            });
        }

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // The list adapter exists only on tablets.
        if (isTablet) {
            rvDateFilter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            dateFiltersAdapter = new FiltersAdapter();
            rvDateFilter.setAdapter(dateFiltersAdapter);
        }

        // The pattern orders abbreviated month and two-digit day as the default locale expects,
        // while month names come from DateUtils.getLocale().
        String dayMonthPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMdd");
        dateFilterValueFormat = new SimpleDateFormat(dayMonthPattern, DateUtils.getLocale());

        textFilterChannels.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onContentFilterClicked(view);
                }
            }
        });
    }

    /**
     * Accepts only a Date equal to a loaded entry, which with Date.equals means the same
     * millisecond; any other date is logged and ignored.
     */
    public void setSelectedDate(Date date) {
        if (!dates.contains(date)) {
            Log.d(TAG, "Adapter content :  " + dates);
            Log.d(TAG, "Could not find date in adapter : " + date);
            return;
        }

        final Date oldSelectedDate = getSelectedDate();
        // A different instance on the same calendar day counts as no change, so nothing is
        // redrawn.
        if (date != null && oldSelectedDate != null && DateUtils.isSameDay(date, oldSelectedDate)) {
            return;
        }

        this.selectedDate = date;

        int position = dates.indexOf(date);

        if (rvDateFilter != null) {
            // Both the old and the new row are refreshed, so the old one loses its border and the
            // new one gains it.
            dateFiltersAdapter.notifyDateChanged(oldSelectedDate);
            dateFiltersAdapter.notifyDateChanged(selectedDate);
            if (position != RecyclerView.NO_POSITION) {
                rvDateFilter.scrollToPosition(position);
            }
        }

        if (mDateSelectorSpinner != null) {
            mDateSelectorSpinner.setSelectedDate(selectedDate);
        }

    }


    /**
     * Assumes dates are in ascending order and picks the last one at or before the timestamp. With
     * entries at day 1 00:00:01 and day 2 00:00:01, a timestamp of day 2 10:00 selects day 2,
     * while one before day 1 keeps the first entry.
     */
    public void setClosestSelectedDate(long timestamp) {
        if (dates.isEmpty()) {
            return;
        }

        Date closestDate = dates.get(0);

        for (Date date : dates) {
            long timestampForDate = date.getTime();

            if (timestamp < timestampForDate) {
                break;
            } else {
                closestDate = date;
            }
        }

        // Only the date picker is told here; the list rows are not refreshed.
        selectedDate = closestDate;


        if (mDateSelectorSpinner != null) {
            mDateSelectorSpinner.setSelectedDate(selectedDate);
        }
    }

    /**
     * With no selection yet, today's entry is chosen (the last match if several fall on today),
     * otherwise the first entry, so an empty list with no selection throws
     * IndexOutOfBoundsException.
     */
    public void setDates(List<Date> dates) {
        if (selectedDate == null) {
            final Calendar instance = Calendar.getInstance();
            for (Date date : dates) {
                if (DateUtils.isSameDay(instance.getTime(), date)) {
                    this.selectedDate = date;
                }
            }
        }

        if (selectedDate == null) {
            selectedDate = dates.get(0);
        }

        if (rvDateFilter != null) {
            // The position is looked up in the incoming list, before it replaces the field.
            int position = dates.indexOf(selectedDate);
            if (position != RecyclerView.NO_POSITION) {
                rvDateFilter.scrollToPosition(position);
            }
        }


        // Cleared and refilled rather than reassigned, because the adapter reads this same list.
        this.dates.clear();

        if (dates != null) {
            this.dates.addAll(dates);
        }

        if (dateFiltersAdapter != null) {
            dateFiltersAdapter.notifyDataSetChanged();
        }

        if (mDateSelectorSpinner != null) {
            mDateSelectorSpinner.setDates(dates);
            mDateSelectorSpinner.setSelectedDate(selectedDate);
        }


    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebinding on attach picks up any branding change made while the view was detached.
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
        if (hasWindowFocus)
            addBroadcastReceiver();
        else
            removeBroadcastReceiver();
    }

    @Override
    public void brandingUpdated() {
        if (dateFiltersAdapter != null) {
            dateFiltersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener is set again on each registration so the callback reaches this view.
     */
    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    public interface Listener {

        void onDateClicked(Date date);

        void onContentFilterClicked(View view);
    }

    /**
     * Binding reads the outer dates and selectedDate, so calls that change them must notify this
     * adapter for rows to redraw.
     */
    private class FiltersAdapter extends RecyclerView.Adapter<FilterVH> {

        @Override
        public FilterVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_epg_date_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterVH holder, int position) {
            holder.bind(dates.get(position), position, dates.get(position).equals(selectedDate));
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        /**
         * Null and dates that are not loaded are skipped, which covers an old selection that was
         * null.
         */
        public void notifyDateChanged(Date date) {
            if (date == null) {
                return;
            }

            int position = dates.indexOf(date);

            if (position > -1) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Keeps the date and position from its last bind; a click uses that position to read from the
     * shared list.
     */
    private class FilterVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OpenSansTextView tvFilterTitle;
        private final OpenSansTextView tvFilterValue;
        private Date date;
        private int position;

        public FilterVH(View itemView) {
            super(itemView);
            tvFilterTitle = itemView.findViewById(R.id.tv_filter_title);
            tvFilterValue = itemView.findViewById(R.id.tv_filter_value);
            itemView.setOnClickListener(this);
        }

        public void bind(Date date, int pos, boolean isSelected) {
            this.date = date;
            this.position = pos;

            tvFilterTitle.setText(DateUtils.getDayOfWeek(getContext(), date, dateFilterTitleFormat));
            tvFilterValue.setText(dateFilterValueFormat.format(date));

            //noinspection ConstantConditions
            LayerDrawable rotatePressedDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.date_item_selected_bg);
            // Layer 1 of the selected background gets its stroke width from dimens and its color
            // from the theme's highlight color, so rebinding applies a new branding color.
            final GradientDrawable shape = (GradientDrawable) rotatePressedDrawable.getDrawable(1);
            shape.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.epg_selected_date_stroke_width),
                    App.get().getBrandingUtil().getThemeConfig().getHighlightColor(getContext()));

            // The selected state is added first because the first matching state wins and the
            // empty state set matches every state, leaving unselected rows transparent.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_selected}, rotatePressedDrawable);
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

            itemView.setBackground(states);
            // Switches the row between the bordered and the transparent background.
            itemView.setSelected(isSelected);
        }

        public Date getDate() {
            return date;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing, not even change the selection.
            if (mListener != null) {
                mListener.onDateClicked(dates.get(position));
                setSelectedDate(dates.get(position));
            }
        }
    }
}
