/*
 * Builds the home screen as horizontal swimlanes: promoted VOD, trending live channels, favorite
 * channels, recently watched channels and recent recordings. Each lane has its own
 * HomeSwimlaneAdapter with an item-click handler and a "more" handler, all wired once when the
 * view is first inflated. The presenter fills the screen through renderHomeContent, which sets
 * section titles, shows or hides lanes by whether their lists are empty, tags items with recording
 * IDs from the DVR data manager and then attaches the adapters. Reloads come from onResume,
 * restored connectivity, favorite updates from the main presenter and changes to recently watched
 * channels. onPause undoes the subscriptions and listeners that onResume sets up, and each resume
 * also checks the installed app version.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.BuildConfig;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.AppVersion;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.EmptyBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseRecordingsFragment;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuideFragment;
import com.rentaria.elevate.mobile.ui.main.FavoriteDataUpdateListener;
import com.rentaria.elevate.mobile.ui.main.FragmentNavigationListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.main.presenter.MainPresenter;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.ui.playback.utils.RecentlyWatchedChannels;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.UIConfig;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the home view for HomePresenter and also receives navigation-menu, network-state and
 * favorite-update callbacks from the hosting activity.
 */
public class HomeFragment extends ViewBaseFragment<HomePresenter> implements HomeContract.View,
        NavigationItemReader, NetworkStateListener, FavoriteDataUpdateListener {

    private static final String TAG = ApplicationUtils.getTag(HomeFragment.class);

    /**
     * Grid list that is hidden once the swimlanes are shown; its decoration is set up with 2
     * columns on tablets and 1 on phones.
     */
    private RecyclerView mRecyclerView;
    /**
     * Filled by the component injection in onCreateView, and used to look up a recording by media
     * ID both for tagging lane items and for opening recording details.
     */
    @Inject
    DvrDataManager mDvrDataManager;
    /**
     * Cached root view: onCreateView inflates and wires everything only while this is null, so
     * adapters, listeners and item decorations are never added twice.
     */
    private View mRootView;
    private NestedScrollView mNestedScrollView;
    private View mConnectionLostTextView;
    private RecyclerView mTrendingSwimlane;
    private RecyclerView mFavoriteSwimlane;
    private RecyclerView mRecentlyWatchedSwimlane;
    private View mFavoriteSwimlaneContainer;
    private View mRecentlyWatchedSwimlaneContainer;
    private View mRecentRecordingSwimlaneContainer;
    private RecyclerView mRecentRecordingsSwimlane;
    private RecyclerView mPromotedVodSwimlane;
    private View mPromotedVodContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Created once per fragment instance and reused across every render; setData is called on them
     * from renderHomeContent with a fixed second argument per lane.
     */
    private HomeSwimlaneAdapter mTrendingSwimlaneAdapter;
    private HomeSwimlaneAdapter mFavoriteSwimlaneAdapter;
    private HomeSwimlaneAdapter mRecentlyWatchedSwimlaneAdapter;
    private HomeSwimlaneAdapter mRecentRecordingsSwimlaneAdapter;
    private HomeSwimlaneAdapter mPromotedVodSwimlaneAdapter;
    /**
     * Titles come in phone and tablet pairs; onCreateView picks which one of each pair is visible,
     * and renderHomeContent writes text only to the visible one.
     */
    private TextView mPromotedVodTitle;
    private TextView mPromotedVodTitleTablet;
    private TextView mTrendingTitle;
    private TextView mFavoriteTitle;
    private TextView mRecentlyWatchedTitle;
    private TextView mRecendRecordingTitle;

    private TextView mTrendingTitleTablet;
    private TextView mFavoriteTitleTablet;
    private TextView mRecentlyWatchedTitleTablet;
    private TextView mRecendRecordingTitleTablet;
    private TextView mNoFavoriteTitle;
    private TextView mNoFavoriteTitleTablet;
    private View mNoFavoriteSwimlaneContainer;
    private View mNoFavoriteCardPhone;
    private View mNoFavoriteCardTablet;

    /**
     * Set from UIConfig on first inflation; until then it stays false.
     */
    private boolean mIsTablet = false;
    /**
     * Cleared after the recommended-version dialog has appeared, so that dialog shows at most once
     * per fragment instance, while the minimum-version dialog has no such flag and can appear on
     * every resume.
     */
    private boolean mShowRecommendedAppError = true;

    /**
     * Registered at the end of the first onCreateView and removed in onDestroy; any change to the
     * recently watched channels reloads the whole home content through the presenter.
     */
    RecentlyWatchedChannels.RecentlyWatchedChannelsListener mRecentlyWatchedChannelsListener = new RecentlyWatchedChannels.RecentlyWatchedChannelsListener() {
        @Override
        public void onRecentlyWatchedChannelsChanged() {
            // Reloads the whole screen, not only the recently watched lane.
            mPresenter.load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A repeated onCreateView returns the view already built, keeping all earlier wiring and
        // adapter data.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home_new, container, false);

            // Injection fills mDvrDataManager, mVodDataManager, sessionData and
            // mUserManagementInteractor; it must come before any render or click, because those
            // paths read these fields.
            App.get().getAppComponent().inject(this);

            UIConfig uiConfig = new UIConfig(mRootView.getContext());

            mTrendingSwimlaneAdapter = new HomeSwimlaneAdapter();
            mTrendingSwimlaneAdapter.setOnItemClickListener(new HomeSwimlaneAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, UserMediaInfo itemData) {
                    // A blocked item shows the content-blocked dialog instead of opening anything;
                    // the favorite, recently watched and recording lanes check this flag in the
                    // same way.
                    if (itemData.isBlocked) {
                        Dialogs.showContentBlocked(getActivity());
                    } else {
                        openLiveDetailPage(itemData);
                    }
                }
            });
            // The "more" tile opens the TV guide and selects the live TV entry of the navigation
            // menu; favorites and recently watched use the same target.
            mTrendingSwimlaneAdapter.setOnMoreItemClickListener(new HomeSwimlaneAdapter.OnMoreItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateTo(
                        TVGuideFragment.class,
                        true,
                        NavigationMenuItem.ITEM_LIVE_TV.position()
                    );
                }
            });
            mFavoriteSwimlaneAdapter = new HomeSwimlaneAdapter();
            mFavoriteSwimlaneAdapter.setOnItemClickListener(new HomeSwimlaneAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, UserMediaInfo itemData) {
                    if (itemData.isBlocked) {
                        Dialogs.showContentBlocked(getActivity());
                    } else {
                        // Before live playback starts, the bookmark state is prepared in three
                        // steps: adjust an existing PLTV bookmark, replace other bookmark kinds,
                        // then rewrite any stored TSTV bookmark in the "BOOKMARK_PREF"
                        // preferences.
                        BookmarkStorage bookmarkStorage = new BookmarkStorage(getActivity()
                            .getSharedPreferences("BOOKMARK_PREF",
                                Context.MODE_PRIVATE));

                        BaseBookMark bookmark = BookMarkUtils.getInstance(App.get())
                            .getBookMark();

                        // When the channel supports pause live TV and the current bookmark is
                        // already a PLTV one, it is kept but its pause position is reset to 0 and
                        // it is flagged to skip saving its pause position.
                        if (itemData.isPauseLiveTvAvailable()
                            && (bookmark instanceof PLTVBookMark)) {
                            bookmark.setRealPausePosition(0);
                            bookmark.setSkipPausePositionSave(true);
                        }

                        // An empty, restart or catch-up bookmark is replaced by a new PLTV
                        // bookmark for this channel and media, sized by the pause-live-TV buffer
                        // from shared preferences; a PLTV bookmark is not replaced here.
                        if (bookmark instanceof EmptyBookMark
                                || bookmark instanceof RestartTvBookMark
                                || bookmark instanceof CatchUpBookMark) {
                            BookMarkUtils.
                            getInstance(App.get()).
                                    createPLTVBookmark(itemData.channelId,
                                            itemData.mediaID,
                                            SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                        }

                        // A stored TSTV bookmark is overwritten by one that keeps its channel ID,
                        // buffer size and buffer start time, with 100 as the first value and -1 as
                        // the last.
                        TSTVPlayBookmark oldBookmark = bookmarkStorage.getBookmark();

                        if (oldBookmark != null) {
                            bookmarkStorage.putBookmark(new TSTVPlayBookmark(100, oldBookmark.getChannelId(),
                                    oldBookmark.getBufferSize(), oldBookmark.getBufferStartTime(), -1));
                        }

                        // Playback receives the whole item, unlike the live detail route, which
                        // receives only the media ID.
                        mNavigator.go("navigation://app.com/home/media/{mediaId}/playback", itemData, ProductSubType.PLTV);
                    }
                }
            });
            mFavoriteSwimlaneAdapter.setOnMoreItemClickListener(new HomeSwimlaneAdapter.OnMoreItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateTo(
                        TVGuideFragment.class,
                        true,
                        NavigationMenuItem.ITEM_LIVE_TV.position()
                    );
                }
            });
            mRecentlyWatchedSwimlaneAdapter = new HomeSwimlaneAdapter();
            mRecentlyWatchedSwimlaneAdapter.setOnItemClickListener(new HomeSwimlaneAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, UserMediaInfo itemData) {
                    if (itemData.isBlocked) {
                        Dialogs.showContentBlocked(getActivity());
                    } else {
                        // Same bookmark preparation as the favorites lane, step for step; a change
                        // to one handler needs the same change in the other.
                        BookmarkStorage bookmarkStorage = new BookmarkStorage(getActivity()
                                .getSharedPreferences("BOOKMARK_PREF",
                                        Context.MODE_PRIVATE));

                        BaseBookMark bookmark = BookMarkUtils.getInstance(App.get())
                                .getBookMark();

                        if (itemData.isPauseLiveTvAvailable()
                                && (bookmark instanceof PLTVBookMark)) {
                            bookmark.setRealPausePosition(0);
                            bookmark.setSkipPausePositionSave(true);
                        }

                        if (bookmark instanceof EmptyBookMark
                                || bookmark instanceof RestartTvBookMark
                                || bookmark instanceof CatchUpBookMark) {

                            BookMarkUtils.getInstance(App.get()).
                                    createPLTVBookmark(itemData.channelId,
                                            itemData.mediaID,
                                            SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                        }

                        TSTVPlayBookmark oldBookmark = bookmarkStorage.getBookmark();

                        if (oldBookmark != null) {
                            bookmarkStorage.putBookmark(new TSTVPlayBookmark(100, oldBookmark.getChannelId(),
                                    oldBookmark.getBufferSize(), oldBookmark.getBufferStartTime(), -1));
                        }

                        mNavigator.go("navigation://app.com/home/media/{mediaId}/playback", itemData, ProductSubType.PLTV);
                    }
                }
            });
            mRecentlyWatchedSwimlaneAdapter.setOnMoreItemClickListener(new HomeSwimlaneAdapter.OnMoreItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateTo(
                        TVGuideFragment.class,
                        true,
                        NavigationMenuItem.ITEM_LIVE_TV.position()
                    );
                }
            });
            // Recording items open the detail page of the recording found for their media ID.
            mRecentRecordingsSwimlaneAdapter = new HomeSwimlaneAdapter();
            mRecentRecordingsSwimlaneAdapter.setOnItemClickListener(new HomeSwimlaneAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, UserMediaInfo itemData) {
                    if (itemData.isBlocked) {
                        Dialogs.showContentBlocked(getActivity());
                    } else {
                        openRecordingDetailPage(itemData);
                    }
                }
            });
            // The "more" tile opens the recordings browser and selects the recordings menu entry.
            mRecentRecordingsSwimlaneAdapter.setOnMoreItemClickListener(new HomeSwimlaneAdapter.OnMoreItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateTo(
                        BrowseRecordingsFragment.class,
                        true,
                        NavigationMenuItem.ITEM_RECORDINGS.position()
                    );
                }
            });
            // Promoted VOD items are not checked for the blocked flag here.
            mPromotedVodSwimlaneAdapter = new HomeSwimlaneAdapter();
            mPromotedVodSwimlaneAdapter.setOnItemClickListener(new HomeSwimlaneAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, UserMediaInfo itemData) {
                    // An item with a non-empty series ID opens its series page directly; any other
                    // item first fetches its VOD details (see openVodDetailPage).
                    if (itemData.seriesID != null && !itemData.seriesID.isEmpty()) {
                        mNavigator.go("navigation://app.com/home/vod/series/{seriesId}", itemData, ProductSubType.VOD);
                    } else {
                        openVodDetailPage(itemData);
                    }
                }
            });
            // The "more" tile opens the VOD browser and selects the VOD menu entry.
            mPromotedVodSwimlaneAdapter.setOnMoreItemClickListener(new HomeSwimlaneAdapter.OnMoreItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateTo(
                        BrowseVodFragment.class,
                        true,
                        NavigationMenuItem.ITEM_VOD.position()
                    );
                }
            });

            // Read after the adapters are created; none of the click handlers depend on it.
            mIsTablet = uiConfig.isTablet;

            mNestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.home_swimlane_view);
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.home_recycler_view);
            mTrendingSwimlane = (RecyclerView) mRootView.findViewById(R.id.home_trending_swimlane);
            mRecentRecordingSwimlaneContainer = mRootView.findViewById(R.id.home_recent_recording_swimlane_container);
            mRecentRecordingsSwimlane = (RecyclerView) mRootView.findViewById(R.id.home_recent_recording_swimlane);
            mLoadingIndicatorView = (LoadingIndicatorView) mRootView.findViewById(R.id.container_loading_overlay);
            mConnectionLostTextView = mRootView.findViewById(R.id.text_connection_lost);
            mPromotedVodTitle = (TextView) mRootView.findViewById(R.id.home_vod_swimlane_title);
            mPromotedVodTitleTablet = (TextView) mRootView.findViewById(R.id.home_vod_swimlane_title_tablet);
            mPromotedVodContainer = mRootView.findViewById(R.id.home_vod_swimlane_container);
            mPromotedVodSwimlane = (RecyclerView) mRootView.findViewById(R.id.home_vod_swimlane);
            mTrendingTitle = (TextView) mRootView.findViewById(R.id.home_trending_swimlane_title);
            mTrendingTitleTablet = (TextView) mRootView.findViewById(R.id.home_trending_swimlane_title_tablet);
            mFavoriteTitle = (TextView) mRootView.findViewById(R.id.home_favorite_swimlane_title);
            mFavoriteTitleTablet = (TextView) mRootView.findViewById(R.id.home_favorite_swimlane_title_tablet);
            mFavoriteSwimlaneContainer = mRootView.findViewById(R.id.home_favorite_swimlane_container);
            mFavoriteSwimlane = (RecyclerView) mRootView.findViewById(R.id.home_favorite_swimlane);
            mRecentlyWatchedTitle = (TextView) mRootView.findViewById(R.id.home_recently_watched_swimlane_title);
            mRecentlyWatchedTitleTablet = (TextView) mRootView.findViewById(R.id.home_recently_watched_swimlane_title_tablet);
            mRecentlyWatchedSwimlaneContainer = mRootView.findViewById(R.id.home_recently_watched_swimlane_container);
            mRecentlyWatchedSwimlane = (RecyclerView) mRootView.findViewById(R.id.home_recently_watched_swimlane);
            mNoFavoriteTitle = (TextView) mRootView.findViewById(R.id.home_no_favorite_swimlane_title);
            mNoFavoriteTitleTablet = (TextView) mRootView.findViewById(R.id.home_no_favorite_swimlane_title_tablet);
            mNoFavoriteSwimlaneContainer = mRootView.findViewById(R.id.home_no_favorite_swimlane_container);
            mNoFavoriteCardPhone = mRootView.findViewById(R.id.home_no_fav_card_phone);
            mNoFavoriteCardTablet = mRootView.findViewById(R.id.home_no_fav_card_tablet);
            mRecendRecordingTitle = (TextView) mRootView.findViewById(R.id.home_recent_recording_swimlane_title);
            mRecendRecordingTitleTablet = (TextView) mRootView.findViewById(R.id.home_recent_recording_swimlane_title_tablet);

            mRecyclerView.setHasFixedSize(true);

            // On tablets each phone title is hidden and its tablet counterpart shown; on phones
            // visibility is left as the layout defines it.
            if (mIsTablet) {
                mPromotedVodTitle.setVisibility(View.GONE);
                mPromotedVodTitleTablet.setVisibility(View.VISIBLE);
                mTrendingTitle.setVisibility(View.GONE);
                mTrendingTitleTablet.setVisibility(View.VISIBLE);
                mFavoriteTitle.setVisibility(View.GONE);
                mFavoriteTitleTablet.setVisibility(View.VISIBLE);
                mRecentlyWatchedTitle.setVisibility(View.GONE);
                mRecentlyWatchedTitleTablet.setVisibility(View.VISIBLE);
                mRecendRecordingTitle.setVisibility(View.GONE);
                mRecendRecordingTitleTablet.setVisibility(View.VISIBLE);
                mNoFavoriteTitle.setVisibility(View.GONE);
                mNoFavoriteTitleTablet.setVisibility(View.VISIBLE);
            }

            // Margins come from tablet or phone dimension resources; getDimension returns a float
            // pixel size that the cast truncates, so 12.7px becomes 12.
            int swimlaneItemToItemMargin = mIsTablet ? (int) getResources().getDimension(R.dimen.home_swimlane_item_margin_to_item_tablet)
                    : (int) getResources().getDimension(R.dimen.home_swimlane_item_margin_to_item);
            int swimlaneItemToScreenBoundMargin = mIsTablet ? (int) getResources().getDimension(R.dimen.home_swimlane_item_margin_to_screen_bound_tablet)
                    : (int) getResources().getDimension(R.dimen.home_swimlane_item_margin_to_screen_bound);

            // The grid decoration gets 2 columns on tablets and 1 on phones, margins from
            // resources, 0 in its second margin slot, and a separate bottom margin for the last
            // row.
            mRecyclerView.addItemDecoration(new HomeGridItemDecoration(
                mIsTablet ? 2 : 1,
                (int) getResources().getDimension(R.dimen.home_item_margin_left),
                0,
                (int) getResources().getDimension(R.dimen.home_item_margin_right),
                (int) getResources().getDimension(R.dimen.home_item_margin_bottom),
                (int) getResources().getDimension(R.dimen.home_item_margin_bottom_last_row))
            );
            // Every lane gets its own decoration instance with the same item-to-item and
            // screen-edge margins; because this block runs once, decorations are never stacked.
            mPromotedVodSwimlane.addItemDecoration(new HomeSwimlaneItemDecoration(swimlaneItemToItemMargin,
                    swimlaneItemToScreenBoundMargin));
            mTrendingSwimlane.addItemDecoration(new HomeSwimlaneItemDecoration(swimlaneItemToItemMargin,
                    swimlaneItemToScreenBoundMargin));
            mFavoriteSwimlane.addItemDecoration(new HomeSwimlaneItemDecoration(swimlaneItemToItemMargin,
                    swimlaneItemToScreenBoundMargin));
            mRecentlyWatchedSwimlane.addItemDecoration(new HomeSwimlaneItemDecoration(swimlaneItemToItemMargin,
                    swimlaneItemToScreenBoundMargin));
            mRecentRecordingsSwimlane.addItemDecoration(new HomeSwimlaneItemDecoration(swimlaneItemToItemMargin,
                    swimlaneItemToScreenBoundMargin));

            // Registered only on first inflation and paired with the removal in onDestroy.
            RecentlyWatchedChannels.getInstance().addRecentlyWatchedChannelsListener(mRecentlyWatchedChannelsListener);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected HomePresenter onCreatePresenter() {
        // The navigator is set up before the presenter is created; every click handler and the
        // app-store dialog route through mNavigator.
        setNavigator(new AppNavigatorImpl(getActivity()));

        return new HomePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered here rather than in onPause, so recently watched changes still trigger
        // reloads while the fragment is paused but not destroyed.
        RecentlyWatchedChannels.getInstance().removeRecentlyWatchedChannelsListener(mRecentlyWatchedChannelsListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment for favorite updates only while resumed; onPause clears it. The
        // cast assumes the host is MainActivity.
        MainPresenter mainPresenter = ((MainActivity)getActivity()).getMainPresenter();

        if (mainPresenter != null) {
            mainPresenter.setFavoriteDataUpdateListener(this);
        }

        if (getActivity() instanceof FragmentNavigationListener) {
            ((FragmentNavigationListener) getActivity())
                .setupActionBar(getString(R.string.drawer_item_home), true);
        }

        // Content is reloaded on every resume; afterwards this fragment becomes the network-state
        // listener and the receiver is asked to report any pending change right away.
        mPresenter.load();

        ((CommonBaseActivity)getActivity()).getNetworkStateReceiver().setNetworkStateListener(this);
        ((CommonBaseActivity)getActivity()).getNetworkStateReceiver().checkForChanges();

        // Runs the version check on every resume, so the minimum-version dialog can reappear each
        // time.
        checkAppVersion();

    }



    @Override
    public void onFavoriteDataUpdated() {
        // A favorite change reloads all lanes, not only favorites.
        mPresenter.load();
    }

    @Override
    public void onPause() {
        // The presenter's subscriptions are dropped and the loading overlay is hidden before
        // super.onPause, so the overlay is not left showing when the fragment returns.
        mPresenter.unsubscribe();
        hideLoading();

        super.onPause();

        // Mirrors onResume: clears the favorite listener and detaches this fragment from the
        // network receiver.
        MainPresenter mainPresenter = ((MainActivity)getActivity()).getMainPresenter();

        if (mainPresenter != null) {
            mainPresenter.setFavoriteDataUpdateListener(null);
        }

        ((CommonBaseActivity)getActivity()).getNetworkStateReceiver().removeNetworkStateListener();
    }

    @Override
    public void showLoading() {
        mLoadingIndicatorView.show();
    }

    @Override
    public void hideLoading() {
        mLoadingIndicatorView.hide();
    }

    /**
     * Concatenates the three lists in the order given, keeping duplicates; ArrayList.addAll throws
     * NullPointerException on a null list, so all three must be non-null.
     */
    public List<UserMediaInfo> buildTvMediaInfoList(List<UserMediaInfo> list1, List<UserMediaInfo> list2, List<UserMediaInfo> list3) {
        List<UserMediaInfo> mediaInfoList = new ArrayList<>();
        mediaInfoList.addAll(list1);
        mediaInfoList.addAll(list2);
        mediaInfoList.addAll(list3);

        return mediaInfoList;
    }

    /**
     * Fills every lane from presenter data. Only vodList and dvrList are checked for null; the
     * three live lists are iterated before any check.
     */
    @Override
    public void renderHomeContent(String trendingSection,
                                  List<UserMediaInfo> favoriteChannelList,
                                  List<UserMediaInfo> listUserMedia,
                                  List<UserMediaInfo> recentlyWatchedList,
                                  String recommendedSection,
                                  List<UserMediaInfo> vodList,
                                  String dvrSection,
                                  List<UserMediaInfo> dvrList) {

        Log.v(TAG, "HomeFragment: renderHomeContent ");

        // Vod (promoted)
        if (vodList == null || vodList.isEmpty()) {
            // An empty or null VOD list hides the whole promoted lane, title included.
            mPromotedVodContainer.setVisibility(View.GONE);
        } else {
            if (mIsTablet) {
                mPromotedVodTitleTablet.setText(recommendedSection);
            } else {
                mPromotedVodTitle.setText(recommendedSection);
            }
            // Data is set before the container becomes visible, so the lane never shows stale
            // items with a new title.
            mPromotedVodSwimlaneAdapter.setData(vodList, 2);
            mPromotedVodContainer.setVisibility(View.VISIBLE);
        }
        // Live TV (Trending channels)
        if (mIsTablet) {
            mTrendingTitleTablet.setText(trendingSection);
        } else {
            mTrendingTitle.setText(trendingSection);
        }
        // Trending items are tagged with recording IDs before reaching the adapter.
        setRecordingIDsOnMediaEvents(listUserMedia);
        mTrendingSwimlaneAdapter.setData(listUserMedia, 0);
        // Live TV (Favorite channels)
        setRecordingIDsOnMediaEvents(favoriteChannelList);
        // Favorites data is set even when empty; the visibility switch below then decides which
        // container shows.
        mFavoriteSwimlaneAdapter.setData(favoriteChannelList, 3);

        // An empty list swaps the favorites lane for the no-favorites placeholder, showing the
        // card variant that matches the device type and hiding the other one.
        if (favoriteChannelList == null || favoriteChannelList.isEmpty()) {
            mFavoriteSwimlaneContainer.setVisibility(View.GONE);
            mNoFavoriteSwimlaneContainer.setVisibility(View.VISIBLE);
            if (mIsTablet) {
                mNoFavoriteCardTablet.setVisibility(View.VISIBLE);
                mNoFavoriteCardPhone.setVisibility(View.GONE);
            } else {
                mNoFavoriteCardPhone.setVisibility(View.VISIBLE);
                mNoFavoriteCardTablet.setVisibility(View.GONE);
            }
        } else {
            mFavoriteSwimlaneContainer.setVisibility(View.VISIBLE);
            mNoFavoriteSwimlaneContainer.setVisibility(View.GONE);
        }

        // The recently watched lane is made visible every time, even when its list is empty.
        setRecordingIDsOnMediaEvents(recentlyWatchedList);
        mRecentlyWatchedSwimlaneAdapter.setData(recentlyWatchedList, 4);
        mRecentlyWatchedSwimlaneContainer.setVisibility(View.VISIBLE);
        // Recordings (Recent recordings) - shown only when there are any
        if (dvrList == null || dvrList.isEmpty()) {
            // With no recordings, the lane is hidden and its old adapter data is left untouched.
            mRecentRecordingSwimlaneContainer.setVisibility(View.GONE);
        } else {
            if (mIsTablet) {
                mRecendRecordingTitleTablet.setText(dvrSection);
            } else {
                mRecendRecordingTitle.setText(dvrSection);
            }
            setRecordingIDsOnMediaEvents(dvrList);
            mRecentRecordingsSwimlaneAdapter.setData(dvrList, 1);
            mRecentRecordingSwimlaneContainer.setVisibility(View.VISIBLE);
        }

        // Pass all live TV items to the presenter
        List<UserMediaInfo> list = buildTvMediaInfoList(listUserMedia, favoriteChannelList, recentlyWatchedList);
        // Trending, favorite and recently watched items, in that order, go to the presenter as one
        // list; duplicates across lanes stay in it.
        mPresenter.handleRefresh(list);

        //Hide "Connection lost" text.
        if (!listUserMedia.isEmpty()) {
            // The connection-lost text is only ever hidden here, and only when trending has items;
            // nothing in this method shows it.
            mConnectionLostTextView.setVisibility(View.GONE);
        }

        // Runs last, so the adapters are attached after every lane's data and visibility are set.
        displaySwimlaneView();
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_HOME;
    }

    private void openLiveDetailPage(UserMediaInfo itemData) {
        // The live detail route receives only the media ID with the PLTV subtype.
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}", itemData.mediaID, ProductSubType.PLTV);
    }

    private void openRecordingDetailPage (UserMediaInfo itemData) {
        // Passes whatever the DVR manager returns for the media ID; the same lookup can return
        // null, as setRecordingIDsOnMediaEvents allows for.
        mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/details", mDvrDataManager.getRecordingByMediaId(itemData.mediaID));
    }

    private void openVodDetailPage(UserMediaInfo itemData) {
        // Fetches VOD details on the IO scheduler and navigates on the main thread; errors and
        // completion are ignored, and onNext opens the first returned element, so at least one
        // element is expected.
        mVodDataManager.getVodMediaDetails(itemData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<UserMediaInfo>>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(List<UserMediaInfo> data) {
                    mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/details", data.get(0), false);
                }
            });
    }

    @Override
    public void showConnectionLostErrorMessage() {
        super.showConnectionLostErrorMessage();
    }

    /**
     * Nothing happens on loss; recovery comes from onConnectionRestored reloading the content.
     */
    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRestored() {
       // A restored connection reloads all home content through the presenter.
       mPresenter.load();
    }

    private void displaySwimlaneView() {
        // Hides the grid and shows the scroll view; each call sets a fresh horizontal
        // LinearLayoutManager and re-attaches the adapter on every lane, so each render rebinds
        // all five lanes.
        if (mRecyclerView != null && mNestedScrollView != null) {
            mRecyclerView.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.VISIBLE);

            mPromotedVodSwimlane.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mPromotedVodSwimlane.setAdapter(mPromotedVodSwimlaneAdapter);
            mTrendingSwimlane.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mTrendingSwimlane.setAdapter(mTrendingSwimlaneAdapter);
            mRecentRecordingsSwimlane.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecentRecordingsSwimlane.setAdapter(mRecentRecordingsSwimlaneAdapter);
            mFavoriteSwimlane.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mFavoriteSwimlane.setAdapter(mFavoriteSwimlaneAdapter);
            mRecentlyWatchedSwimlane.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecentlyWatchedSwimlane.setAdapter(mRecentlyWatchedSwimlaneAdapter);
        }
    }

    private void setRecordingIDsOnMediaEvents (List<UserMediaInfo> list) {
        // Each item whose media ID has a recording gets that recording ID and series flag; items
        // without one are left unchanged, so an earlier tag is not cleared. A null list throws.
        for (UserMediaInfo userMedia : list) {
            UserRecordingInfo recordingMedia = mDvrDataManager.getRecordingByMediaId(userMedia.mediaID);
            if (recordingMedia != null) {
                userMedia.setRecordingId(recordingMedia.recordingID, recordingMedia.createBySeries);
            }
        }
    }

    @Override
    public void onVendorInfoRetrieved(UserSessionData sessionData) {

    }

    /**
     * Injected late in the class but filled by the same injection call in onCreateView;
     * openVodDetailPage depends on it.
     */
    @Inject
    VodDataManager mVodDataManager;

    @Inject
    UserSessionData sessionData;

    /**
     * Used by checkAppVersion to fetch the version limits.
     */
    @Inject
    UserManagementInteractor mUserManagementInteractor;

    /**
     * Fetches version limits for the device type on the IO scheduler and shows a dialog on the
     * main thread; errors are only printed. The minimum check comes first, so a build below the
     * minimum never sees the recommended dialog.
     */
    private void checkAppVersion() {
        mUserManagementInteractor
                .getAppVersion(mIsTablet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppVersion>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AppVersion appVersion) {
                        // Compares against the installed VERSION_NAME; the dialog's button sends
                        // the user to the app store route.
                        if (appVersion.isLessThanMinimum(BuildConfig.VERSION_NAME)) {
                            Dialogs.showMimimumAppVersionError(getActivity(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mNavigator.go("navigation://app.com/appstore");
                                        }
                                    });
                        } else if (appVersion.isLessThanRecommended(BuildConfig.VERSION_NAME)
                                && mShowRecommendedAppError) {
                            Dialogs.showRecommendedAppVersionError(getActivity(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mNavigator.go("navigation://app.com/appstore");
                                        }
                                    });
                            // Cleared only after the recommended dialog is shown, so later resumes
                            // of this instance skip it.
                            mShowRecommendedAppError = false;
                        }
                    }
                });
    }
}
