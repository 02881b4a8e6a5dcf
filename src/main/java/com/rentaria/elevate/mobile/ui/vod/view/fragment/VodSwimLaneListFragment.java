/*
 * Shows folder content as a vertical list of swim lanes through SwimLaneListAdapter. Content can
 * arrive before or after the view exists: addContent always records it in the base field and
 * forwards it only once an adapter exists. onViewCreated seeds the new adapter with that stored
 * result. newInstance keeps the data manager in a static field that every adapter receives at view
 * creation.
 */
package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.vod.adapters.SwimLaneListAdapter;
import com.rentaria.elevate.mobile.vod.VodDataManager;

public class VodSwimLaneListFragment extends VodBaseContentFragment {

    public static final String TAG = ApplicationUtils.getTag(VodSwimLaneListFragment.class);

    private SwimLaneListAdapter mSwimLaneListAdapter;

    private boolean isTablet;

    /**
     * Shared by all instances, so the latest newInstance call decides which manager every later
     * adapter gets.
     */
    private static VodDataManager mVodDataManager;

    public static VodSwimLaneListFragment newInstance(final VodDataManager vodDataManager) {
        Bundle args = new Bundle();

        mVodDataManager = vodDataManager;

        VodSwimLaneListFragment fragment = new VodSwimLaneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContent(final VodFolderContentResult result) {
        super.addContent(result);
        // The adapter is null until onViewCreated, and the stored result covers that gap.
        if (mSwimLaneListAdapter != null) {
            mSwimLaneListAdapter.addData(result);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuse the existing view if there is one.
        View rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vod_swimlane_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        isTablet = mRootView.getResources().getBoolean(R.bool.is_tablet);

        LinearLayoutManager swimLaneListLayoutManager = new LinearLayoutManager(mRootView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        mVodContentList.setLayoutManager(swimLaneListLayoutManager);
        // The listeners must already be set through setListeners, because the adapter receives
        // them only here.
        mSwimLaneListAdapter = new SwimLaneListAdapter(mRootView.getContext(), mVodDataManager, mFolderListener,
                mMediaListener);

        mVodContentList.setAdapter(mSwimLaneListAdapter);

        // Passes whatever addContent stored, which is null if nothing has arrived yet.
        mSwimLaneListAdapter.addData(mLastResult);
        mVodContentList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base resume restores focus first, and the adapter then refreshes if it needs to.
        if (mSwimLaneListAdapter != null) {
            mSwimLaneListAdapter.updateIfNeeded();
        }
    }
}
