/*
 * Lists season names in a RecyclerView, marking the one equal to the selected season with a
 * checkmark and the selected state. A tap records that season as selected and reports it to the
 * optional listener. setSeasons swaps the list without notifying, so callers refresh the adapter
 * themselves, while setSelectedSeason triggers a full redraw.
 */
package com.rentaria.elevate.mobile.ui.vod.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

import java.util.List;

/**
 * Recycler view adapter class for season listing
 */

public class ChangeSeasonAdapter extends RecyclerView.Adapter<ChangeSeasonAdapter.ViewHolder> {

    private List<String> mSeasons;
    private String mSelectedSeason;

    private ItemClickListener mItemClickListener;


    @Override
    public ChangeSeasonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_season, parent, false));
    }

    @Override
    public void onBindViewHolder(ChangeSeasonAdapter.ViewHolder holder, int position) {
        final String season = mSeasons.get(position);
        // Selection is by string equality, so every duplicate of the selected name shows as
        // selected, and a null selection marks no row.
        final boolean isSelected = season.equals(mSelectedSeason);

        holder.mTextView.setText(season);
        // The checkmark goes in the end-side drawable slot and is cleared with 0 on unselected
        // rows; because holders are reused, this clears a stale checkmark.
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, (isSelected ? R.drawable.android_dark_checkmark_icon : 0), 0);
        holder.itemView.setSelected(isSelected);

        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap stores the selection but does not redraw, so the new checkmark only
                // appears on the next bind or setSelectedSeason call.
                mSelectedSeason = season;
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(season);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSeasons == null ? 0 : mSeasons.size();
    }

    void setSeasons(List<String> seasons) {
        mSeasons = seasons;
    }

    void setSelectedSeason(String season) {
        mSelectedSeason = season;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.vod_season_text);
        }
    }

    public interface ItemClickListener {
        void onClick(String season);
    }
}
