/*
 * Binds TV programme items into RecyclerView rows for the guide, reusing GenericProgramsAdapter
 * for the item list and selection. Each row is a ProgramsViewHolder; on bind its view is marked
 * selected when the item's programme id matches the adapter's selected id, and activated when the
 * item's channel is subscribed, before the holder fills in the item's data.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.genericEpg.adapter.GenericProgramsAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;

import java.util.List;

@SuppressWarnings("RedundantSuppression")
public class TvProgramEpgAdapter extends GenericProgramsAdapter<AdvTvProgramModel> {
    public TvProgramEpgAdapter(List<AdvTvProgramModel> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent) {
        return new ProgramsViewHolder(parent);
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder holder, int position) {
        AdvTvProgramModel data = getItem(position);
        // With no selected id no row is selected; otherwise a row is selected only when its
        // programme id equals that id.
        boolean isSelected = getSelectedItemId() != null && getSelectedItemId().equals(data.getProgramID());
        ProgramsViewHolder itemViewHolder = (ProgramsViewHolder) holder;
        itemViewHolder.itemView.setSelected(isSelected);
        // The activated state follows the channel subscription alone, separate from selection.
        itemViewHolder.itemView.setActivated(data.getChannelInfo().isSubscribed);

        itemViewHolder.bind(data);
    }
}
