/*
 * Shows one VOD folder's content as a vertical grid, either a wall of media posters or a wall of
 * sub-folders. newInstance puts the wall type into the arguments and keeps the data manager in a
 * static field that all instances share. onViewCreated reads the type back, sizes the grid for
 * phone or tablet, builds the matching adapter and adds any result still held in mLastResult.
 * Later results passed to addContent go straight to that adapter, and each instance only ever
 * creates one of the two adapters.
 */
package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.media.search.view.GridItemDecoration;
import com.rentaria.elevate.mobile.ui.vod.adapters.FolderListAdapter;
import com.rentaria.elevate.mobile.ui.vod.adapters.MediaListAdapter;
import com.rentaria.elevate.mobile.vod.VodDataManager;

public class VodWallFragment extends VodBaseContentFragment
{

	public static final String TAG = ApplicationUtils.getTag(VodWallFragment.class);

	/**
	 * Grid column count: 7 on tablets or 3 on phones for a poster wall, and 5 or 2 for a folder
	 * wall. The same value feeds both the item decoration and the GridLayoutManager, so the
	 * spacing matches the span count.
	 */
	private int numColumns;
	private boolean isTablet;
	private static final String ARG_IS_POSTER_WALL = "isPosterWall";
	/**
	 * Read from the arguments Bundle in onViewCreated, so each instance, including one recreated
	 * by the system, keeps its own wall type.
	 */
	private boolean mIsPosterWall;

	/**
	 * Because the field is static, a later newInstance call replaces the manager seen by every
	 * existing wall.
	 */
	private static VodDataManager mVodDataManager;
	private FolderListAdapter mFolderListAdapter;
	private MediaListAdapter mMediaListAdapter;

	public static VodWallFragment newInstance(VodDataManager vodDataManager, boolean isPosterWall)
	{
		Bundle bundle = new Bundle();
		// The wall type goes into the Bundle. The data manager is the app's single instance, so a
		// static field serves every wall.
		mVodDataManager = vodDataManager;
		bundle.putBoolean(ARG_IS_POSTER_WALL, isPosterWall);
		VodWallFragment fragment = new VodWallFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Before the view exists neither adapter is set, so the result only reaches the base class.
	 * Once an adapter exists, the result is appended to it and mLastResult is cleared, so a later
	 * onViewCreated does not add the same result a second time. A poster wall takes
	 * result.mediaList and a folder wall takes result.folderList.
	 */
	@Override
	public void addContent(VodFolderContentResult result)
	{

		super.addContent(result);

		if (mMediaListAdapter != null)
		{
			mMediaListAdapter.addData(result.vendorId, result.folder, result.mediaList, false);
			mLastResult = null;
		}
		else if (mFolderListAdapter != null)
		{
			mFolderListAdapter.addData(result.vendorId, result.folder, result.folderList, false);
			mLastResult = null;
		}
	}

	/**
	 * Only the poster wall refreshes on resume; the folder wall is left as it is.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (mMediaListAdapter != null)
		{
			mMediaListAdapter.updateIfNeeded();
		}
	}

	/**
	 * An inflated root kept from an earlier call is reused, so the same view hierarchy is returned
	 * instead of a new one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getView();
		if (mRootView == null)
		{
			mRootView = inflater.inflate(R.layout.fragment_vod_wall, container, false);
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mRootView = view;
		isTablet = mRootView.getResources().getBoolean(R.bool.is_tablet);
		// Bundle.getBoolean returns false when the flag is absent, which selects the folder wall.
		mIsPosterWall = getArguments().getBoolean(ARG_IS_POSTER_WALL);

		if (mIsPosterWall) // media wall
		{
			numColumns = isTablet ? 7 : 3;
			// Eight margins are read from dimension resources and cut to whole pixels by the int
			// cast. The top and bottom values come with separate first-row and last-row variants.
			mVodContentList.addItemDecoration(new GridItemDecoration(numColumns, (int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_left),
					(int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_top), (int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_right),
					(int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_bottom), (int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_left),
					(int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_top_first_row), (int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_right),
					(int) getResources().getDimension(R.dimen.vod_posterwall_item_margin_bottom_last_row)));


			// layout manager will position the items in the grid
			GridLayoutManager oLayoutManager = new GridLayoutManager(mRootView.getContext(), numColumns, GridLayoutManager.VERTICAL, false);

			// set layout manager
			mVodContentList.setLayoutManager(oLayoutManager);

			mMediaListAdapter = new MediaListAdapter(mRootView.getContext(), mVodDataManager, mMediaListener, false);

			// A result that reached addContent before the view existed is added here, so content
			// delivered early still appears.
			if (mLastResult != null)
			{
				mMediaListAdapter.addData(mLastResult.vendorId, mLastResult.folder, mLastResult.mediaList, false);
			}

			mVodContentList.setAdapter(mMediaListAdapter);
		}
		else
		{
			numColumns = isTablet ? 5 : 2;
			mVodContentList.addItemDecoration(new GridItemDecoration(numColumns, (int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_left),
					(int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_top), (int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_right),
					(int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_bottom), (int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_left),
					(int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_top_first_row), (int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_right),
					(int) getResources().getDimension(R.dimen.vod_folderwall_item_margin_bottom_last_row)));


			// layout manager will position the items in the grid
			GridLayoutManager oLayoutManager = new GridLayoutManager(mRootView.getContext(), numColumns, GridLayoutManager.VERTICAL, false);

			// set layout manager
			mVodContentList.setLayoutManager(oLayoutManager);

			/* The folder list */
			mFolderListAdapter = new FolderListAdapter(mRootView.getContext(), mVodDataManager, mFolderListener, false);

			if (mLastResult != null)
			{
				mFolderListAdapter.addData(mLastResult.vendorId, mLastResult.folder, mLastResult.folderList, false);
			}

			mVodContentList.setAdapter(mFolderListAdapter);
		}
		// The list is made visible only after its layout manager and adapter are set.
		mVodContentList.setVisibility(View.VISIBLE);
	}
}
