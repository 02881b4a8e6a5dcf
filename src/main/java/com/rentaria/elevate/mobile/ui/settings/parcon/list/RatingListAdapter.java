/*
 * Shows rating groupings under one fixed header row and marks each blocked row with an icon.
 * Position 0 is always the header and option i sits at position i + 1, so getItemCount adds one
 * and setOptions shifts the selected index by one. Tapping a row passes its grouping to the
 * listener, stores that row's position as selected and rebinds every row.
 */
package com.rentaria.elevate.mobile.ui.settings.parcon.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.RatingGrouping;
import com.rentaria.elevate.mobile.utils.RatingUtils;

import java.util.List;

public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.ViewHolder> {

    private static final int HEADER = 1;
    private static final int ITEM = 2;
    private ItemClickListener mItemClickListener;
    private List<RatingGrouping> mOptions;
    /**
     * Adapter position, counting the header, from which rows are shown as blocked.
     */
    private int mSelectedPosition;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == HEADER ? R.layout.item_rating_header : R.layout.item_option_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        final RatingGrouping option = mOptions.get(position - 1);

        // Rows from the selected position up to, but not including, the last row are checked; the
        // last row is the DISABLED entry the presenter appends. Example: with five options (count
        // 6) and mSelectedPosition 3, positions 3, 4 and 5 are checked. If the last row itself is
        // selected, this first test is false for every row.
        boolean checked = position >= mSelectedPosition && position < getItemCount() - 1 && mSelectedPosition < getItemCount() - 1;
        // When the DISABLED row is selected, only that row is checked and every rating row stays
        // unchecked.
        checked = checked || mSelectedPosition == getItemCount() - 1 && RatingSelectionPresenter.ID_DISABLED.equalsIgnoreCase(option.getGroupName());
        holder.bind(option, checked);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(option);
                }
                // The position is read at click time from the holder, not captured at bind time,
                // so it stays correct after the list changes.
                mSelectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no options set, only the header row is counted.
        return mOptions != null ? mOptions.size() + 1 : 1;
    }

    public void setOptions(List<RatingGrouping> options, int selected) {
        mOptions = options;
        mSelectedPosition = selected + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEM;
    }

    public interface ItemClickListener {

        void onClick(RatingGrouping ratingGrouping);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextTitle;

        public ViewHolder(View v) {
            super(v);
            // Header and option layouts share this holder, so both must contain text_title; only
            // option rows reach bind.
            mTextTitle = (TextView) v.findViewById(R.id.text_title);
        }

        void bind(RatingGrouping v, boolean isSelected) {
            if (RatingSelectionPresenter.ID_DISABLED.equalsIgnoreCase(v.getGroupName())) {
                mTextTitle.setText(R.string.do_not_block_full_message);
            } else {
                mTextTitle.setText(RatingUtils.extractDisplayableRatingGroupingName(v));
            }
            // Zero clears the end drawable, so unchecked rows lose any icon left from an earlier
            // bind; a checked DISABLED row gets a checkmark, and any other checked row gets a
            // lock.
            int selectedImgRes = 0;
            if (isSelected) {
                selectedImgRes = RatingSelectionPresenter.ID_DISABLED.equalsIgnoreCase(v.getGroupName()) ? R.drawable.checkmark_white : R.drawable.lock;
            }
            mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, selectedImgRes, 0);
        }
    }
}
