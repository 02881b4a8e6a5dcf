/*
 * Reads the stored EpgChannelFilters when the dialog is built and mirrors them into a checked
 * array that the multi-choice list edits. Only on confirm does the code copy the array back into
 * the same filters object, save it through SharedPreferencesUtil, and then call ConfirmListener.
 * The ITEM_ constants tie each array slot to both the label order and its filter setter.
 */
package com.rentaria.elevate.mobile.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

/**
 * Channel filter of the TV guide: HD channels only, subscribed channels only and favourite channels
 * only. The choices start from the stored filters; confirming stores them and tells the listener,
 * which reloads the channels. Cancelling changes nothing.
 */
public class ChannelFilterDialog extends DialogFragment {

    private static final String TAG = ApplicationUtils.getTag(ChannelFilterDialog.class);

    /**
     * Index into both the items and the checked arrays, so the two array literals must keep this
     * order.
     */
    private static final int ITEM_HD_ONLY = 0;
    private static final int ITEM_SUBSCRIBED_ONLY = 1;
    private static final int ITEM_FAVOURITES_ONLY = 2;

    /**
     * Not kept when the fragment is recreated, so it stays null until set again. Confirming in
     * that state only saves the filters.
     */
    private ConfirmListener mConfirmListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read fresh in every onCreateDialog, so a recreated dialog starts from the stored values,
        // not from ticks that were never confirmed.
        final EpgChannelFilters filters = SharedPreferencesUtil.get().getEpgChannelFilters();
        // The same array is the initial state given to setMultiChoiceItems and the working copy
        // that the click listener updates.
        final boolean[] checked = new boolean[]{filters.isOnlyHDChannels(), filters.isOnlySubscribedChannels(),
                filters.isOnlyFavourites()};
        String[] items = new String[]{getString(R.string.epg_filter_hd_channels_only),
                getString(R.string.epg_filter_subscribed_channels_only),
                getString(R.string.epg_filter_favorite_channels_only)};

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.epg_filter_channels_title)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row index, matching the ITEM_ constants.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The filters object read above changes only here, so cancelling leaves it
                        // and the stored values untouched.
                        filters.setOnlyHDChannels(checked[ITEM_HD_ONLY]);
                        filters.setOnlySubscribedChannels(checked[ITEM_SUBSCRIBED_ONLY]);
                        filters.setOnlyFavourites(checked[ITEM_FAVOURITES_ONLY]);
                        Log.d(TAG, "Channel filters confirmed: " + filters);
                        // Saved before the listener runs, so the reload triggered by onConfirm
                        // finds the new filters already stored.
                        SharedPreferencesUtil.get().saveChannelFilters(filters);
                        if (mConfirmListener != null) {
                            mConfirmListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
