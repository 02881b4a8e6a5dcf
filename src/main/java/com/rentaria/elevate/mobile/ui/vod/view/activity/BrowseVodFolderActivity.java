/*
 * Opens one VOD folder as a screen of its own. The static starter packs the vendor id, folder and
 * display type into the intent. onCreate injects the data manager, builds the view holder on the
 * main_content view and asks it to load the folder, and onDestroy stops that loading. Clicks come
 * back from the holder through the listener methods. They send a title to its series or details
 * page, and a folder link to the folder route with a display type that depends on which link was
 * clicked.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.presenter.DummyPresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.vod.view.widget.holder.BrowseVodFolderViewHolder;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import javax.inject.Inject;

/**
 * One VOD folder on a page of its own, loaded and shown by BrowseVodFolderViewHolder as a poster
 * wall (display type 0), a folder wall (1) or swim lanes (any other); its items open like those of
 * the VOD section.
 */
public class BrowseVodFolderActivity extends ViewBaseActivity<DummyPresenter>
        implements BrowseVodFolderViewHolder.BrowseVodFolderOnClickListener {

    private static final String TAG = ApplicationUtils.getTag(BrowseVodFolderActivity.class);

    /**
     * Keys shared by startActivity and onCreate; renaming one on only one side makes onCreate read
     * nothing for it.
     */
    private static final String EXTRA_VENDOR_ID = "EXTRA_VENDOR_ID";
    private static final String EXTRA_VOD_FOLDER = "EXTRA_VOD_FOLDER";
    private static final String EXTRA_DISPLAY_TYPE = "EXTRA_DISPLAY_TYPE";

    @Inject
    VodDataManager mVodDataManager;

    private BrowseVodFolderViewHolder mViewHolder;

    /**
     * The folder goes in as a Serializable, matching the getSerializableExtra call in onCreate,
     * and all three extras are set under the keys onCreate reads.
     */
    public static void startActivity(Activity activity, String vendorId, VodFolder folder, int displayType) {
        Intent intent = new Intent(activity, BrowseVodFolderActivity.class);
        intent.putExtra(EXTRA_VENDOR_ID, vendorId);
        intent.putExtra(EXTRA_VOD_FOLDER, folder);
        intent.putExtra(EXTRA_DISPLAY_TYPE, displayType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the view holder is built, because the holder is handed
        // mVodDataManager and would otherwise get null.
        App.get().getAppComponent().inject(this);
        // The navigator must be set before any click arrives, because every listener method below
        // goes through mNavigator.
        setNavigator(new AppNavigatorImpl(this));

        View rootView = findViewById(R.id.main_content);
        // The holder gets the injected manager and this activity, which also implements its click
        // listener; bind then wires it to the same root view.
        mViewHolder = new BrowseVodFolderViewHolder(rootView, mVodDataManager, this, this);
        mViewHolder.bind(rootView);

        Intent intent = getIntent();
        VodFolder folder = (VodFolder) intent.getSerializableExtra(EXTRA_VOD_FOLDER);
        // A missing display type reads as 0, so the folder is shown as a poster wall.
        int displayType = intent.getIntExtra(EXTRA_DISPLAY_TYPE, 0);
        Log.d(TAG, "folder " + folder.name + " display type " + displayType);
        // Loading starts only after bind, with the vendor id, folder and display type exactly as
        // startActivity put them.
        mViewHolder.loadView(intent.getStringExtra(EXTRA_VENDOR_ID), folder, displayType);
    }

    @Override
    protected void onDestroy() {
        // Placed before super.onDestroy so the holder is stopped while the activity is still
        // intact.
        mViewHolder.stopLoading();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_browse_vod_folder;
    }

    @Override
    protected DummyPresenter onCreatePresenter() {
        return new DummyPresenter();
    }

    /**
     * A series item opens its series page, except in bookmarked, purchased and favourite folders,
     * whose items open their details like any single title.
     */
    @Override
    public void onVodMediaClick(String vendorId, VodFolder folder, UserMediaInfo userMedia) {
        // Example: an item with seriesID "S1" in an ordinary folder opens the series route. The
        // same item in a purchased folder, or any item whose seriesID is null or empty, opens the
        // details route.
        if (userMedia.seriesID != null && !userMedia.seriesID.isEmpty() && !folder.isBookmarked()
                && !folder.isPurchased() && !folder.isFavorite()) {
            mNavigator.go("navigation://app.com/home/vod/series/{seriesId}", userMedia, ProductSubType.VOD);
        } else {
            mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/details", userMedia, false);
        }
    }

    /**
     * The folder routes differ in the display type: 0 all posters, 1 all sub-folders, 2 a folder.
     */
    @Override
    public void onVodViewAllPostersClick(String vendorId, VodFolder vodFolder) {
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorId, vodFolder, 0);
    }

    @Override
    public void onVodFolderClick(String vendorId, VodFolder vodFolder) {
        // Display type 2 is neither 0 nor 1, so the folder screen shows it as swim lanes.
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorId, vodFolder, 2);
    }

    @Override
    public void onVodViewAllFoldersClick(String vendorId, VodFolder vodFolder) {
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/folder", vendorId, vodFolder, 1);
    }
}
