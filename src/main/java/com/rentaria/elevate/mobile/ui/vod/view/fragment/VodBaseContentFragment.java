/*
 * Base for VOD content pages. It stores the listeners and the latest folder result for subclasses,
 * finds the content list once the view exists, and returns focus to the last focused item on
 * resume.
 */
package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.vod.adapters.FolderListAdapter;
import com.rentaria.elevate.mobile.ui.vod.adapters.MediaListAdapter;

public class VodBaseContentFragment extends Fragment {

    public static final String TAG = ApplicationUtils.getTag(VodBaseContentFragment.class);

    RecyclerView mVodContentList;

    protected View mRootView = null;

    protected MediaListAdapter.MediaListener mMediaListener;

    protected FolderListAdapter.FolderListener mFolderListener;

    protected VodFolderContentResult mLastResult;

    protected View mLastFocus = null;

    /**
     * Call this before the view is created. VodSwimLaneListFragment hands these listeners to its
     * adapter in onViewCreated, and later calls do not reach an adapter that already exists.
     */
    public void setListeners(final MediaListAdapter.MediaListener mediaListener, final FolderListAdapter.FolderListener folderListener) {
        mMediaListener = mediaListener;
        mFolderListener = folderListener;
    }

    /**
     * Keeps only the most recent result; each call replaces the previous one.
     */
    public void addContent(final VodFolderContentResult result) {
        mLastResult = result;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVodContentList = view.findViewById(R.id.content_list);
    }

    public void saveFocus() {
        // Needs the view to exist. findFocus returns null when nothing in the list has focus,
        // which clears any saved focus.
        mLastFocus = mVodContentList.findFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns focus to the view saved by saveFocus, if there is one.
        if (mLastFocus != null) {
            mLastFocus.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void requestFocus() {
        // Prefers the saved view and otherwise focuses the list itself.
        if (mLastFocus != null)
            mLastFocus.requestFocus();
        else
            mVodContentList.requestFocus();
    }
}
