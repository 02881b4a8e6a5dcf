/*
 * A text view that shows the selected season and opens a drop-down popup listing all seasons when
 * tapped. The popup and its ChangeSeasonAdapter are built on the first tap and then reused. Each
 * tap pushes the current selection into the adapter, scrolls to it and shows the popup. Picking a
 * season dismisses the popup and forwards the name to the listener set here. The label and the
 * stored selection change only when setSelectedSeason is called, so the next open resets the
 * adapter to that value.
 */
package com.rentaria.elevate.mobile.ui.vod.view;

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
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

public class VodChangeSeasonView extends OpenSansTextView {

    private PopupWindow mPopupWindow;

    private String mSelectedSeason;
    /**
     * Kept here so seasons can be set before the popup exists; createPopup hands this list to the
     * adapter.
     */
    private List<String> mSeasons = new ArrayList<>();

    /**
     * Assigned in createPopup and used to scroll to the selected season each time the popup opens.
     */
    private LinearLayoutManager mLayoutManager;
    private ChangeSeasonAdapter.ItemClickListener mItemClickListener;

    private ChangeSeasonAdapter mChangeSeasonAdapter;

    public VodChangeSeasonView(Context context) {
        this(context, null);
    }

    public VodChangeSeasonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VodChangeSeasonView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        init();
    }

    /**
     * Replaces the season list. Once the popup exists its adapter is given the new list as well.
     */
    public void setSeasons(List<String> seasons) {
        mSeasons = seasons;
        if (mChangeSeasonAdapter != null) {
            mChangeSeasonAdapter.setSeasons(seasons);
            mChangeSeasonAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedSeason(String selectedSeason) {
        // Updates only the label and the stored value; the adapter picks the value up the next
        // time the popup opens.
        setText(selectedSeason);
        mSelectedSeason = selectedSeason;
    }

    public void setItemClickListener(ChangeSeasonAdapter.ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void init() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this lazy creation, mChangeSeasonAdapter and mLayoutManager are non-null
                // for the lines below.
                if (mPopupWindow == null) {
                    createPopup();
                }

                mChangeSeasonAdapter.setSelectedSeason(mSelectedSeason);
                // Scrolling to the selection's position keeps the current season visible when the
                // list is longer than the popup.
                int position = mSeasons.indexOf(mSelectedSeason);
                mLayoutManager.scrollToPosition(position);
                // With positive dimension values, the negated offsets shift the popup left and up
                // from the anchor's bottom-start corner.
                mPopupWindow.showAsDropDown(VodChangeSeasonView.this,
                        (int) -getContext().getResources().getDimension(R.dimen.date_picker_horizontal_offset),
                        (int) -getContext().getResources().getDimension(R.dimen.date_picker_vertical_offset),
                        Gravity.START);
            }
        });
    }

    private void createPopup() {
        mPopupWindow = new PopupWindow(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the popup, not a view hierarchy, becomes its
        // container.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.change_vod_season, null);

        mChangeSeasonAdapter = new ChangeSeasonAdapter();
        mChangeSeasonAdapter.setSeasons(mSeasons);
        mChangeSeasonAdapter.setItemClickListener(new ChangeSeasonAdapter.ItemClickListener() {
            @Override
            public void onClick(String season) {
                // Dismisses before notifying, so the listener runs with the popup already closed.
                mPopupWindow.dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(season);
                }
            }
        });
        recyclerView.setAdapter(mChangeSeasonAdapter);
        recyclerView.setLayoutManager(
                mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        mPopupWindow.setContentView(recyclerView);
        // A focusable popup receives key events while shown.
        mPopupWindow.setFocusable(true);
        // A background drawable gives the elevation shadow an outline to draw.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setElevation(getContext().getResources().getDimension(R.dimen.channel_option_elevation));
        // Touches outside the popup close it and are consumed; every other touch returns false and
        // is handled normally.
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
        // Both dimensions wrap the season list's content.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
