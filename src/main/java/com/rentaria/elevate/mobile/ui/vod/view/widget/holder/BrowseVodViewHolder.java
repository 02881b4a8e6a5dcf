/*
 * Drives the video-on-demand browse screen: a horizontal menu of account tabs whose selection
 * loads that tab's content into a child fragment hosted by the owning BrowseVodFragment. The
 * constructor stores collaborators, and bind must run next because it looks up every view the
 * other methods touch. Tab clicks arrive through onMenuClick, which resets the shared state
 * (selected tab, current content fragment, subscriptions) and starts loadSwimLanes. Each emitted
 * result then goes through onMenuContentUpdate, which creates the content fragment, appends to it,
 * or shows an empty or age-confirmation message. Media and folder clicks from the content fragment
 * are forwarded to the BrowseVodOnClickListener.
 */
package com.rentaria.elevate.mobile.ui.vod.view.widget.holder;

import android.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoTab;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.vod.adapters.FolderListAdapter;
import com.rentaria.elevate.mobile.ui.vod.adapters.MediaListAdapter;
import com.rentaria.elevate.mobile.ui.vod.adapters.MenuAdapter;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;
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

/**
 * Acts as listener for three adapters: menu clicks drive loading, while media and folder clicks
 * are only passed on.
 */
public class BrowseVodViewHolder implements MenuAdapter.MenuListener, MediaListAdapter.MediaListener, FolderListAdapter.FolderListener {
    private static final String TAG = ApplicationUtils.getTag(BrowseVodViewHolder.class);
    private VodDataManager mVodDataManager;
    private BrowseVodOnClickListener mOnClickListener;


    private RecyclerView mBrowseVodMenu;

    private VodSwimLaneListFragment mVodSwimLaneListFragment;
    private VodWallFragment mVodWallFragment;
    private MenuAdapter mMenuAdapter;
    private DialogFragment mDialog;

    private VodFolder mFocusFolder;
    private UserMediaInfo mFocusMediaInfo;
    /**
     * Counts the results delivered for the current tab load; loadSwimLanes resets it and uses it
     * to decide when to hide the loading indicator.
     */
    private int mSwimLaneCount = 0;

    private View.OnClickListener mConfirmAgeListener;
    private MediaListAdapter.MediaListener mMediaListener;
    private FolderListAdapter.FolderListener mFolderListener;
    private RecyclerView.ViewHolder mSelectedTabHolder = null;
    /**
     * Compared by reference in onMenuClick, so only a different tab object triggers a reload. It
     * stays null until the first click, which is why stopLoading is skipped on that click.
     */
    private AccountInfoTab mSelectedTab = null;
    /**
     * Set from the results of loadSwimLanes; when true, updateView refetches the selected tab
     * instead of reloading the menu.
     */
    private boolean isFavorite = false;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mContentContainer;
    private View mTextMessageContainer;
    private TextView mTextMessage;
    private View mConfirmAgeContainer;
    private TextView mConfirmAgeText;
    private TextView mConfirmAgeButton;
    private boolean isTablet;

    /**
     * Holds the subscriptions started by loadSwimLanes until stopLoading cancels them;
     * copy-on-write, so stopLoading may remove entries while iterating.
     */
    protected List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();
    /**
     * Content fragment currently shown, or null when none is displayed. Its null state decides
     * whether a result creates a new fragment or is appended, and whether updateView reloads the
     * menu.
     */
    private VodBaseContentFragment mCurrentContentFragment;
    private BrowseVodFragment mFragment;

    private View mRootView;


    public BrowseVodViewHolder(final VodDataManager vodDataManager, final BrowseVodOnClickListener onClickListener,
                               final BrowseVodFragment fragment, View.OnClickListener listen) {
        mVodDataManager = vodDataManager;
        mOnClickListener = onClickListener;
        mConfirmAgeListener = listen;
        mFragment = fragment;
    }

    /**
     * Must be called after the constructor and before any other method, since it caches every view
     * reference and the is_tablet resource flag passed to MenuAdapter. The adapter gets this
     * holder as its listener, so menu taps reach onMenuClick.
     */
    public void bind(View view) {

        isTablet = view.getResources().getBoolean(R.bool.is_tablet);

        mRootView = view;
        mBrowseVodMenu = (RecyclerView) view.findViewById(R.id.vod_menu);
        mContentContainer = mRootView.findViewById(R.id.content_container);
        mLoadingIndicatorView = (LoadingIndicatorView) mRootView.findViewById(R.id.loading_progress_indicator);
        mTextMessageContainer = mRootView.findViewById(R.id.text_message_container);
        mTextMessage = (TextView) mRootView.findViewById(R.id.text_message);
        mConfirmAgeContainer = mRootView.findViewById(R.id.confirm_age_container);
        mConfirmAgeText = (TextView) mRootView.findViewById(R.id.confirm_age_message);
        mConfirmAgeButton = (TextView) mRootView.findViewById(R.id.button_confirm_age);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBrowseVodMenu.setLayoutManager(layoutManager);
        mMenuAdapter = new MenuAdapter(view.getContext(), this, 0, isTablet);
        mBrowseVodMenu.setAdapter(mMenuAdapter);

        mVodSwimLaneListFragment = new VodSwimLaneListFragment();
        mVodWallFragment = new VodWallFragment();
        // Content fragments receive these fields rather than this directly, so both stay null
        // until bind has run.
        mMediaListener = this;
        mFolderListener = this;
        mConfirmAgeButton.setOnClickListener(mConfirmAgeListener);
        // The confirm button takes the brand highlight color from the app theme config.
        int highlightColor=App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext());
        mConfirmAgeButton.setBackgroundColor(highlightColor);

    }

    /**
     * With no content fragment (the first call after bind), the tab list is requested. Otherwise
     * only a favourites tab is refetched, and the result is used just to show the empty-folder
     * message when nothing is left; a non-empty result does not touch the displayed fragment.
     */
    public void updateView() {
        if (mCurrentContentFragment == null) {
            loadMenu();
        } else if (isFavorite) {
            mVodDataManager.getTabContent(mSelectedTab)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<VodFolderContentResult>() {
                        @Override
                        public void onCompleted() {
                            mLoadingIndicatorView.hide();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Callbacks run on the main thread, possibly after the fragment has
                            // been detached, so UI work and the error dialog are guarded by
                            // isAdded.
                            if (mFragment.isAdded()) {
                                mLoadingIndicatorView.hide();
                                Log.d(TAG, "Favorite: getTabContent has error !");
                                e.printStackTrace();
                                Dialogs.showCommonError(mFragment.getActivity());
                            }
                        }

                        @Override
                        public void onNext(VodFolderContentResult result) {
                            if (mFragment.isAdded()) {
                                if (result.isEmpty()) {
                                    mTextMessage.setText(R.string.vod_empty_folder_message);
                                    mTextMessageContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Fetches tabs on an IO thread and hands them to the menu adapter on the main thread; this
     * subscription is not stored in mSubscriptions, so stopLoading does not cancel it.
     */
    private void loadMenu() {
        mVodDataManager.getVodTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AccountInfoTab>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "getVodTabs has error !");
                        e.printStackTrace();
                        if (mFragment.isAdded()) {
                            Dialogs.showCommonError(mFragment.getActivity());
                        }
                    }

                    @Override
                    public void onNext(List<AccountInfoTab> tabs) {
                        mMenuAdapter.setItems(tabs);
                    }
                });

    }


    /**
     * Tab content arrives as a stream, one VodFolderContentResult per onNext. Each result goes to
     * onMenuContentUpdate, which builds the fragment from the first non-empty result and appends
     * the later ones.
     */
    private void loadSwimLanes(AccountInfoTab accountInfoTab) {
        // Resetting here makes the threshold below count only results for this tab.
        mSwimLaneCount = 0;
        Subscription subscription = mVodDataManager.getTabContent(accountInfoTab)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodFolderContentResult>() {
                    @Override
                    public void onCompleted() {
                        mLoadingIndicatorView.hide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mFragment.isAdded()) {
                            mLoadingIndicatorView.hide();
                            Log.d(TAG, "getTabContent has error !");
                            e.printStackTrace();
                            Dialogs.showCommonError(mFragment.getActivity());
                        }
                    }

                    @Override
                    public void onNext(VodFolderContentResult result) {
                        if (mFragment.isAdded()) {
                            mSwimLaneCount++;
                            // The indicator hides on the fourth result: results 1 to 3 keep it
                            // shown and result 4 hides it. Loads with fewer results rely on
                            // onCompleted or onError to hide it.
                            if (mSwimLaneCount >= 4) {
                                mLoadingIndicatorView.hide();
                            }
                            // Overwritten by every result, so the last one emitted decides whether
                            // updateView treats the tab as favourites.
                            isFavorite = result.isFavorite();
                            onMenuContentUpdate(result);
                        }
                    }
                });
        // Tracked so that switching tabs in onMenuClick can cancel this load through stopLoading.
        mSubscriptions.add(subscription);
    }

    /**
     * A null or empty result clears the screen. A tab whose getParconCheck is true shows the
     * blocked-section prompt with the confirm button; any other tab shows the empty-folder text. A
     * non-empty result is appended to the existing fragment or, if there is none, creates the
     * swim-lane fragment.
     */
    private void onMenuContentUpdate(VodFolderContentResult content) {
        if (content == null || content.isEmpty()) {
            if (mSelectedTab.getParconCheck()) {
                mContentContainer.setVisibility(View.GONE);
                mTextMessageContainer.setVisibility(View.GONE);
                mConfirmAgeText.setText(R.string.vod_block_section_message);
                mConfirmAgeContainer.setVisibility(View.VISIBLE);
            } else {
                mContentContainer.setVisibility(View.GONE);
                mConfirmAgeContainer.setVisibility(View.GONE);
                mTextMessage.setText(R.string.vod_empty_folder_message);
                mTextMessageContainer.setVisibility(View.VISIBLE);
            }

            // remove the current content fragment if there is one
            if (mCurrentContentFragment != null) {
                mFragment.getChildFragmentManager().beginTransaction().remove(mCurrentContentFragment).commit();
                // Clearing the reference makes the next non-empty result build a fresh fragment,
                // and makes updateView fall back to loading the menu.
                mCurrentContentFragment = null;
            }
        } else if (mCurrentContentFragment != null) {
            mCurrentContentFragment.addContent(content);
        } else {
            displaySwimlaneFragment(content);
            // Even when content has loaded, an age-checked tab keeps the content container hidden
            // and shows the blocked-section prompt instead; the button runs the listener passed to
            // the constructor.
            if (mSelectedTab.getParconCheck()) {
                mConfirmAgeText.setText(R.string.vod_block_section_message);
                mConfirmAgeContainer.setVisibility(View.VISIBLE);
            } else {
                mContentContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Content is added before the transaction commits. executePendingTransactions runs the replace
     * immediately, so the fragment is attached in content_container before this returns; the
     * transaction is also pushed on the child back stack.
     */
    private void displaySwimlaneFragment(VodFolderContentResult content) {
        final VodSwimLaneListFragment fragment = VodSwimLaneListFragment.newInstance(mVodDataManager);
        fragment.setListeners(mMediaListener, mFolderListener);
        mCurrentContentFragment = fragment;

        fragment.addContent(content);
        mFragment.getChildFragmentManager().beginTransaction().replace(R.id.content_container, fragment, TAG).addToBackStack(null).commit();
        mFragment.getChildFragmentManager().executePendingTransactions();
    }

    private void displayFavoritesWallFragment(VodFolderContentResult content) {
        VodWallFragment fragment = VodWallFragment.newInstance(mVodDataManager, true);
        final VodWallFragment wallFragment = fragment;
        wallFragment.setListeners(mMediaListener, mFolderListener);
        mCurrentContentFragment = wallFragment;

        wallFragment.addContent(content);
        mFragment.getChildFragmentManager().beginTransaction().replace(R.id.content_container, wallFragment, TAG).addToBackStack(null).commit();
        mFragment.getChildFragmentManager().executePendingTransactions();

    }


    /**
     * Unsubscribing stops callbacks from an earlier tab, so its results can no longer reach
     * onMenuContentUpdate. The for-each walks a snapshot of the CopyOnWriteArrayList, so removing
     * inside the loop does not throw.
     */
    public void stopLoading() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
            mSubscriptions.remove(subscription);
        }
    }

    /**
     * Clicking the already selected tab object does nothing. Otherwise the old fragment saves its
     * focus and is dropped, earlier loads are cancelled if a tab was selected before, every
     * container is hidden behind the loading indicator, and the new tab is loaded.
     */
    @Override
    public void onMenuClick(RecyclerView.ViewHolder holder, AccountInfoTab tab) {
        if (mSelectedTab != tab) {
            if (mCurrentContentFragment != null) {
                mCurrentContentFragment.saveFocus();
                mCurrentContentFragment = null;
            }
            if (mSelectedTab != null) {
                stopLoading();
            }
            mLoadingIndicatorView.show();
            mTextMessageContainer.setVisibility(View.GONE);
            mConfirmAgeContainer.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.GONE);

            mSelectedTabHolder = holder;
            mSelectedTab = tab;
            // Keeps the tapped tab visible by scrolling the menu to the holder's current adapter
            // position.
            mBrowseVodMenu.scrollToPosition(mSelectedTabHolder.getAdapterPosition());

            loadSwimLanes(tab);
        }

    }

    /**
     * Restores visibility for the current tab: with no content fragment it shows the empty-folder
     * message; with one it shows only the content container and hides any age prompt.
     */
    public void showCurrentTabContent() {
        if (mCurrentContentFragment == null) {
            mConfirmAgeContainer.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.GONE);
            mTextMessage.setText(R.string.vod_empty_folder_message);
            mTextMessageContainer.setVisibility(View.VISIBLE);
            return;
        }
        mTextMessageContainer.setVisibility(View.GONE);
        mConfirmAgeContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Each click handler reads the listener into a local and skips the call when it is null.
     */
    @Override
    public void onFolderClick(String backstackTitle, VodFolder folder) {
        BrowseVodOnClickListener onClickListener = mOnClickListener;
        if (onClickListener != null) {
            onClickListener.onVodFolderClick(backstackTitle, folder);
        }
    }

    /**
     * The folders list is not passed on; the listener gets only the title and the parent folder.
     */
    @Override
    public void onFolderViewAllClick(String backstackTitle, VodFolder parent, List<VodFolder> folders) {
        BrowseVodOnClickListener onClickListener = mOnClickListener;
        if (onClickListener != null) {
            onClickListener.onVodViewAllFoldersClick(backstackTitle, parent);
        }
    }

    @Override
    public void onMediaViewAllClick(String backstackTitle, VodFolder folder) {
        BrowseVodOnClickListener onClickListener = mOnClickListener;
        if (onClickListener != null) {
            onClickListener.onVodViewAllPostersClick(backstackTitle, folder);
        }
    }

    @Override
    public void onMediaClick(String backstackTitle, VodFolder folder, UserMediaInfo mediaInfo) {
        BrowseVodOnClickListener onClickListener = mOnClickListener;
        if (onClickListener != null) {
            onClickListener.onVodMediaClick(backstackTitle, folder, mediaInfo);
        }
    }

    /**
     * Implemented by the screen owner to navigate on clicks; each method receives the backstack
     * title supplied by the content fragment.
     */
    public interface BrowseVodOnClickListener {

        void onVodFolderClick(String backstackTitle, VodFolder folder);

        void onVodViewAllFoldersClick(String backstackTitle, VodFolder folder);

        void onVodMediaClick(String backstackTitle, VodFolder folder, UserMediaInfo mediaInfo);

        void onVodViewAllPostersClick(String backstackTitle, VodFolder folder);
    }
}
