/*
 * Loads one VOD folder's content from VodDataManager and chooses how to show it inside
 * R.id.content_container. bind must run before loadView, because loading shows the indicator and
 * results touch the views that bind looks up. The request runs on an io thread and is observed on
 * the main thread. The first non-empty result creates a wall or swim-lane fragment, and every
 * later result is appended to that fragment through addContent. Clicks reported by the adapters
 * come back through the MediaListener and FolderListener methods and are forwarded to
 * BrowseVodFolderOnClickListener.
 */
package com.rentaria.elevate.mobile.ui.vod.view.widget.holder;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.vod.adapters.FolderListAdapter;
import com.rentaria.elevate.mobile.ui.vod.adapters.MediaListAdapter;
import com.rentaria.elevate.mobile.ui.vod.view.activity.BrowseVodFolderActivity;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.VodBaseContentFragment;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.VodSwimLaneListFragment;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.VodWallFragment;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowseVodFolderViewHolder implements MediaListAdapter.MediaListener, FolderListAdapter.FolderListener
{

	private static final String TAG = ApplicationUtils.getTag(BrowseVodFolderViewHolder.class);

	private BrowseVodFolderActivity mActivity;
	private VodDataManager mVodDataManager;
	private VodFolderContentResult mVodFolderContentResult;
	private VodFolder mVodFolder;

	private View mRootView;
	private View mContentContainer;
	/**
	 * 0 loads media for a poster wall, 1 loads sub-folders for a folder wall, and any other value
	 * loads swim lanes.
	 */
	private int mDisplayType;
	private String mVendorId;
	private LoadingIndicatorView mLoadingIndicatorView;
	/**
	 * Null until the first non-empty result arrives; once set, folderContentUpdate appends to it
	 * instead of creating a new fragment.
	 */
	private VodBaseContentFragment mCurrentContentFragment;

	private MediaListAdapter.MediaListener mMediaListener;
	private FolderListAdapter.FolderListener mFolderListener;
	/**
	 * Counts the results received while loading swim lanes, and is reset at the start of each
	 * swim-lane load.
	 */
	private int mSwimLaneCount = 0;

	//Indicates whether the content is shown as a poster wall
	private boolean isPosterWall = false;
	/**
	 * A copy-on-write list lets stopLoading remove entries while it iterates, since the iterator
	 * walks a snapshot.
	 */
	protected List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();
	private TextView mErrorMessage;
	private BrowseVodFolderOnClickListener mOnClickListener;
	private DialogFragment mDialog;
	private boolean mIsTablet;

	public interface BrowseVodFolderOnClickListener
	{
		void onVodMediaClick(String vendorId, VodFolder folder, UserMediaInfo userMedia);

		void onVodViewAllPostersClick(String vendorId, VodFolder vodFolder);

		void onVodFolderClick(String vendorId, VodFolder vodFolder);

		void onVodViewAllFoldersClick(String vendorId, VodFolder vodFolder);
	}

	public BrowseVodFolderViewHolder(View rootView, VodDataManager vodDataManager, BrowseVodFolderOnClickListener onClickListener, BrowseVodFolderActivity activity)
	{
		mRootView = rootView;
		mVodDataManager = vodDataManager;
		mOnClickListener = onClickListener;
		mActivity = activity;
	}

	public void bind(View view)
	{
		mIsTablet = view.getResources().getBoolean(R.bool.is_tablet);
		mRootView = view;
		mContentContainer = mRootView.findViewById(R.id.content_container);
		mLoadingIndicatorView = (LoadingIndicatorView) mRootView.findViewById(R.id.loading_progress_indicator);
		mErrorMessage = (TextView) mRootView.findViewById(R.id.error_message);
		mMediaListener = this;
		mFolderListener = this;
	}

	/**
	 * Loads only while no result has been stored. Once a result arrives, later calls do nothing,
	 * but a call made while a request is still pending starts another one.
	 */
	public void loadView(String vendorId, VodFolder folder, int displayType)
	{
		if (mVodFolderContentResult == null)
		{
			mDisplayType = displayType;
			loadFolderContent(vendorId, folder);
		}
	}

	private void loadFolderContent(final String vendorId, VodFolder folder)
	{
		mVendorId = vendorId;
		mVodFolder = folder;

		mLoadingIndicatorView.show();

		if (mDisplayType == 0) // poster wall
		{
			// Callbacks touch views, so results are observed on the main thread while the request
			// runs on the io scheduler; each callback in this branch hides the indicator.
			Subscription subscription = mVodDataManager.getFolderMediaList(vendorId, folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VodFolderContentResult>()
			{
				@Override
				public void onCompleted()
				{
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onError(Throwable e)
				{
					Log.e(TAG, "getFolderContent has error !", e);
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onNext(VodFolderContentResult result)
				{
					mVodFolderContentResult = result;
					mLoadingIndicatorView.hide();
					showVodFolderHeader();
					folderContentUpdate(result);
				}
			});
			mSubscriptions.add(subscription);
		}
		else if (mDisplayType == 1) // folder wall
		{

			Subscription subscription = mVodDataManager.getSubFolderList(vendorId, folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VodFolderContentResult>()
			{
				@Override
				public void onCompleted()
				{
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onError(Throwable e)
				{
					Log.e(TAG, "getFolderContent has error !", e);
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onNext(VodFolderContentResult result)
				{
					mVodFolderContentResult = result;
					mLoadingIndicatorView.hide();
					showVodFolderHeader();
					folderContentUpdate(result);
				}
			});
			mSubscriptions.add(subscription);
		}
		else // swim lanes
		{

			// Unlike the wall branches, onNext here does not hide the indicator. It stays until
			// the stream completes or fails, or, for a swim-lane list, until folderContentUpdate
			// sees the fourth result.
			mSwimLaneCount = 0;
			Subscription subscription = mVodDataManager.getSubFolderContent(vendorId, folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VodFolderContentResult>()
			{
				@Override
				public void onCompleted()
				{
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onError(Throwable e)
				{
					Log.e(TAG, "getFolderContent has error !", e);
					mLoadingIndicatorView.hide();
				}

				@Override
				public void onNext(VodFolderContentResult result)
				{
					mVodFolderContentResult = result;
					mSwimLaneCount += 1;
					showVodFolderHeader();
					folderContentUpdate(result);
				}
			});
			mSubscriptions.add(subscription);

		}
	}

	/**
	 * Cancels every request started by loadFolderContent and empties the list, so no later
	 * callback updates the views.
	 */
	public void stopLoading()
	{
		for (Subscription subscription : mSubscriptions)
		{
			subscription.unsubscribe();
			mSubscriptions.remove(subscription);
		}
	}

	/**
	 * Runs on every result, so the toolbar shows the name of the folder last passed to
	 * loadFolderContent.
	 */
	private void showVodFolderHeader()
	{
		mActivity.getToolbar().setTitle(mVodFolder.name);
	}

	/**
	 * Empty results are ignored unless their type is TYPE_NEW, which replaces the content with the
	 * empty-folder message. A non-empty result is appended to an existing fragment if there is
	 * one. Otherwise display types 0 and 1 create a poster or folder wall, and any other type
	 * creates a poster wall when the result holds only media, or a swim-lane list when it does
	 * not.
	 */
	private void folderContentUpdate(VodFolderContentResult result)
	{
		if (!result.isEmpty())
		{
			if (mCurrentContentFragment != null)
			{

				// Example: in a swim-lane load mSwimLaneCount reaches 4 on the fourth result, so
				// the indicator is hidden then; when isPosterWall is true this check is skipped.
				if (!isPosterWall && mSwimLaneCount >= 4)
				{
					mLoadingIndicatorView.hide();
				}

				mCurrentContentFragment.addContent(result);
			}
			else if ((mDisplayType == 0) || (mDisplayType == 1))
			{
				isPosterWall = true;

				if (mDisplayType == 1)
				{
					isPosterWall = false;
				}
				mLoadingIndicatorView.hide();
				displayWallFragment(result, isPosterWall);
				mContentContainer.setVisibility(View.VISIBLE);
				mCurrentContentFragment.requestFocus();
			}
			//content holding only media is shown as a poster wall
			else if (result.containsMediaOnly)
			{
				isPosterWall = true;
				mLoadingIndicatorView.hide();
				displayWallFragment(result, true);
				mContentContainer.setVisibility(View.VISIBLE);
				mCurrentContentFragment.requestFocus();
			}
			else //swim lanes
			{
				displaySwimLaneListFragment(result);
				mContentContainer.setVisibility(View.VISIBLE);
				mCurrentContentFragment.requestFocus();
			}
		}
		else if (result.resultType == VodFolderContentResult.TYPE_NEW)
		{
			mContentContainer.setVisibility(View.GONE);
			mErrorMessage.setVisibility(View.VISIBLE);
			mErrorMessage.setText(R.string.vod_empty_folder_message);
		}
	}

	private void displaySwimLaneListFragment(VodFolderContentResult result)
	{

		VodSwimLaneListFragment fragment = VodSwimLaneListFragment.newInstance(mVodDataManager);
		fragment.setListeners(mMediaListener, mFolderListener);
		mCurrentContentFragment = fragment;
		fragment.addContent(result);
		// Replacing under the same TAG swaps out any earlier content fragment, and running the
		// transaction at once lets the caller request focus on the new fragment straight after.
		mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, TAG).commit();
		//force the transaction to run synchronously
		mActivity.getSupportFragmentManager().executePendingTransactions();
	}

	private void displayWallFragment(VodFolderContentResult result, boolean isPosterWall)
	{
		VodWallFragment fragment = VodWallFragment.newInstance(mVodDataManager, isPosterWall);
		fragment.setListeners(mMediaListener, mFolderListener);
		mCurrentContentFragment = fragment;
		// The wall's adapters do not exist yet, so VodWallFragment's addContent only hands the
		// result to its base class; onViewCreated later adds whatever mLastResult holds.
		fragment.addContent(result);
		mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, TAG).commit();
		//force the transaction to run synchronously
		mActivity.getSupportFragmentManager().executePendingTransactions();
	}

	// MediaListener

	@Override
	public void onMediaClick(String vendorId, VodFolder folder, UserMediaInfo userMedia)
	{
		if (mOnClickListener != null)
		{
			mOnClickListener.onVodMediaClick(vendorId, folder, userMedia);
		}
	}

	@Override
	public void onMediaViewAllClick(String vendorId, VodFolder folder)
	{
		if (mOnClickListener != null)
		{
			mOnClickListener.onVodViewAllPostersClick(vendorId, folder);
		}
	}

	// FolderListener

	@Override
	public void onFolderClick(String vendorId, VodFolder folder)
	{
		if (mOnClickListener != null)
		{
			mOnClickListener.onVodFolderClick(vendorId, folder);
		}
	}

	@Override
	public void onFolderViewAllClick(String vendorId, VodFolder folder, List<VodFolder> folderList)
	{
		// folderList is not forwarded; the listener gets only the vendor and the folder.
		if (mOnClickListener != null)
		{
			mOnClickListener.onVodViewAllFoldersClick(vendorId, folder);
		}
	}
}
