/*
 * Shows a live TV programme guide, in which an EPGView keeps a channel column, a timeline header
 * and a programme grid in step below a bar of date and filter controls. Each onResume asks the
 * presenter for channels. Each channel result leads to cached events, then to a request for
 * programmes in a 3-hour window from the grid's current time, covering 15 channel rows from the
 * first visible one. Scrolls are debounced through a Handler, so one load follows the scroll that
 * settles last. A programme tap opens a details drawer as a child fragment on tablets, or
 * navigates to a detail page on phones. Scroll listeners, the branding receiver and the DVR and
 * message listeners are attached in onResume and detached in onPause.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.epg.views.EPGFiltersView;
import com.rentaria.elevate.mobile.genericEpg.IProgramClickListener;
import com.rentaria.elevate.mobile.genericEpg.ITime;
import com.rentaria.elevate.mobile.genericEpg.adapter.GenericTimelineAdapter;
import com.rentaria.elevate.mobile.genericEpg.listener.EpgScrollStateListener;
import com.rentaria.elevate.mobile.genericEpg.listener.RecyclerItemClickListener;
import com.rentaria.elevate.mobile.genericEpg.listener.RecyclerviewTouchListener;
import com.rentaria.elevate.mobile.genericEpg.view.EPGView;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.ui.dialogs.ChannelFilterDialog;
import com.rentaria.elevate.mobile.ui.dialogs.ChannelOptionPopupWindow;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvEventRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.adapters.ChannelListAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.adapters.TvEpgAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.main.FragmentNavigationListener;
import com.rentaria.elevate.mobile.ui.main.NavigationItemReader;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TVGuideFragment extends ViewBaseFragment<TVGuidePresenter>
        implements TVGuideView, EpgEventDetailsFragment.DetailsInteractionListener,
        IProgramClickListener<AdvTvProgramModel>, NavigationItemReader, BrandingUpdateListener,
        DvrDataManager.DvrDataChangeListener, MessageHandler.MessageHandlerListener {

    /**
     * Number of channel rows asked for per load, counted from the first visible row; with the
     * first visible row at 4, the bounds passed are 4 and 19.
     */
    private final int MAX_VISIBLE_CHANNELS = 15;
    private final static String TAG = ApplicationUtils.getTag(TVGuideFragment.class);

    /**
     * Length of the event window loaded after the grid's current time: 3 hours, or 10,800,000 ms.
     */
    private final long TIME_INTERVAL = TimeUnit.HOURS.toMillis(3);

    /**
     * Filled by the injection call in onCreate; onResume registers this fragment with it as a
     * listener.
     */
    @Inject
    MessageHandler mMessageHandler;
    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Debounce delay after the grid or timeline settles; any new scroll event inside it cancels
     * the pending load and restarts the wait.
     */
    private final long LOAD_MORE_DELAY = 250;
    /**
     * Longer debounce used when the channel list reports a slow scroll.
     */
    private final long LOAD_MORE_SLOW_SCROLL_DELAY = 500;
    /**
     * Set by a successful playback result and in onDestroyView; the next onResume clears it,
     * scrolls to the current time and, when a channel is known, scrolls to that channel's row.
     */
    private boolean mJumpToNow = false;

    /**
     * Set on phones when a detail page opens, so that onResume clears the grid's highlighted
     * programme on return.
     */
    private boolean clearSelectedProgram;
    private boolean isTablet;
    private EPGFiltersView mFiltersView;
    private EPGView epgView;

    private TvEpgAdapter epgAdapter;
    private ChannelListAdapter channelsAdapter;
    /**
     * Created only on tablets by initDetailsDrawer and null on phones; its uses sit behind
     * isTablet, a null check or isDetailsDrawerOpen.
     */
    private EpgEventDetailsFragment mDetailsFragment;

    private ChannelOptionPopupWindow mChannelOptionPopupWindow;

    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    /**
     * Reused by updateDateFilter on each grid scroll rather than allocating a calendar each time.
     */
    private Calendar mSelectedDateCalendar;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to that thread's looper;
     * onPause empties its queue.
     */
    private Handler mEventLoadingHandler;
    /**
     * Channel of the last played media, taken from a tablet playback result and used to scroll
     * back to that row.
     */
    private String mLastChannelId;

    @Override
    protected TVGuidePresenter onCreatePresenter() {
        return new TVGuidePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which calls both injected managers.
        App.get().getAppComponent().inject(this);
        setNavigator(new AppNavigatorImpl(getActivity()));

        mEventLoadingHandler = new Handler();
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        mSelectedDateCalendar = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        // Decides between the in-page details drawer and a separate detail page.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        mFiltersView = layout.findViewById(R.id.epg_filters);
        epgView = layout.findViewById(R.id.epg);

        if (isTablet) {
            // Reuses a details fragment already present in the child fragment manager, such as one
            // restored after recreation, instead of adding a second one.
            initDetailsDrawer();
        }

        if (getActivity() instanceof FragmentNavigationListener) {
            ((FragmentNavigationListener) getActivity()).setupActionBar(getString(R.string.drawer_item_live_tv), true);
        }

        channelsAdapter = new ChannelListAdapter(getContext());
        channelsAdapter.setHasStableIds(true);

        // The grid measures the current time from the device clock.
        epgView.setITime(new ITime() {
            @Override
            public long getSystemTime() {
                return System.currentTimeMillis();
            }
        });
        epgAdapter = new TvEpgAdapter();
        epgView.initViews();

        mFiltersView.setDates(EpgDateUtils.getEpgDates());
        mFiltersView.setListener(new EPGFiltersView.Listener() {
            @Override
            public void onDateClicked(Date date) {
                Log.d(TAG, "on date item clicked : " + date);

                closeDetailsDrawer();

                // Keeps the time of day when changing date: at 14:30, picking tomorrow adds the
                // 14.5 hours since today's start to tomorrow's date and scrolls to tomorrow 14:30.
                long currentTime = System.currentTimeMillis();
                //we get the start of the day in milliseconds
                long dateFilterStartDay = EpgDateUtils.getDateStartDay().getTime();
                //we get how much time passed since the beginning of the current day
                long currentDaySinceStartDay = currentTime - dateFilterStartDay;

                epgView.scrollToDate(date.getTime() + currentDaySinceStartDay);
            }

            @Override
            public void onContentFilterClicked(View view) {
                showChannelFilterDialog();
            }
        });

        mFiltersView.setSelectedDate(EpgDateUtils.getDateStartDay());
        // On every layout pass the grid's top margin is set to the filter bar's current height, so
        // a change in the bar's size reaches the grid.
        mFiltersView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                epgView.setTopScreenMargin(mFiltersView.getHeight());
            }
        });

        epgView.getChannelsRecyclerView().setAdapter(channelsAdapter);
        epgView.setEpgAdapter(epgAdapter);
        epgAdapter.setProgramClickListener(this);
        // Timeline cells come from the data set built by EpgDateUtils, and each label shows its
        // item formatted as an event start time.
        epgView.setTimelineAdapter(new GenericTimelineAdapter(EpgDateUtils.buildTimelineDataSet()) {

            @Override
            public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_item, parent, false);
                return new TimelineViewHolder(view);
            }

            @Override
            public void onBindData(RecyclerView.ViewHolder holder, int position) {
                ((TimelineViewHolder) holder).timeView.setText(FormatterUtils.formatEventTimeStart(getItem(position)));
            }
        });
        // Taps on a channel row open the channel options popup; slow scrolls of the channel list
        // schedule a delayed load.
        epgView.getChannelsRecyclerView().addOnItemTouchListener(new RecyclerviewTouchListener(
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Row 0 is the first channel. Positions past the end of the data (or no
                        // position) are ignored.
                        if (position >= 0 && channelsAdapter.getData().size() > position) {
                            onChannelClicked(view, channelsAdapter.getData().get(position));
                        }
                    }

                    @Override
                    public void onSlowScrolled() {
                        scheduleLoadEvents(LOAD_MORE_SLOW_SCROLL_DELAY);
                    }
                }
        ));

        mChannelOptionPopupWindow = new ChannelOptionPopupWindow(getActivity());
        // Set here and again in onResume, because onPause clears both listeners.
        epgView.setEpgGridScrollListener(mEpgGridScrollListener);
        epgView.setTimelineScrollListener(mTimelineScrollListener);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the load chain: channels, then cached events, then events for the visible area.
        mPresenter.loadChannels();
        brandingUpdated();
        addBroadcastReceiver();

        epgView.setEpgGridScrollListener(mEpgGridScrollListener);
        epgView.setTimelineScrollListener(mTimelineScrollListener);

        // Phone return from a detail page: removes the highlight left on the tapped programme.
        if (clearSelectedProgram) {
            epgAdapter.setSelectedItemId(null);
            epgAdapter.notifyDataSetChanged();
            clearSelectedProgram = false;
        }

        if (mJumpToNow) {
            mJumpToNow = false;
            epgView.scrollToDate(System.currentTimeMillis());
            // Only a tablet playback result sets this, so in other cases the jump covers time
            // only.
            if (mLastChannelId != null) {
                int position = channelsAdapter.getChannelPosition(mLastChannelId);
                epgView.scrollToChannel(position);
            }
        }

        mDvrDataManager.addDataChangeListener(this);
        mMessageHandler.addListener(this);
    }

    /**
     * The grid's listener moves the date selection on every scroll but loads events only once the
     * scroll is idle.
     */
    private EpgScrollStateListener mEpgGridScrollListener = new EpgScrollStateListener() {
        @Override
        public void onScrollStateChanged(int newScrollState) {
            if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleLoadEvents(LOAD_MORE_DELAY);
            }
        }

        @Override
        public void onScrolled() {
            updateDateFilter();
        }
    };

    /**
     * The timeline's listener does all its work once the scroll is idle: it updates the date
     * selection and schedules a load.
     */
    private EpgScrollStateListener mTimelineScrollListener = new EpgScrollStateListener() {
        @Override
        public void onScrolled() {

        }

        @Override
        public void onScrollStateChanged(int newScrollState) {
            if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                updateDateFilter();
                scheduleLoadEvents(LOAD_MORE_DELAY);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (epgView != null) {
            epgView.setEpgGridScrollListener(null);
            epgView.setTimelineScrollListener(null);
        }
        removeBroadcastReceiver();
        // Drops any pending debounced load so that none runs while the fragment is paused.
        mEventLoadingHandler.removeCallbacksAndMessages(null);
        mPresenter.stopDataLoading();

        mDvrDataManager.removeDataChangeListener(this);
        mMessageHandler.removeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the media playback screen
        if (requestCode == 12341) {
            if (resultCode == Activity.RESULT_OK) {
                boolean mediaBlocked = data.getBooleanExtra("MEDIA_BLOCKED", false);

                // On tablets, blocked media closes the drawer; otherwise the drawer, the highlight
                // and mLastChannelId follow the media that was played.
                if (isTablet) {
                    if (mediaBlocked) {
                        closeDetailsDrawer();
                    } else {
                        String mediaId = data.getStringExtra("MEDIA_ID");
                        mDetailsFragment.setEventId(mediaId);
                        epgAdapter.setSelectedItemId(mediaId);
                        mLastChannelId = data.getStringExtra("MEDIA_CHANNEL_ID");
                    }
                }
                // On every device type, the next onResume scrolls to now.
                mJumpToNow = true;
            }
        }
    }

    @Override
    public void onChannelsRetrieved(List<UserChannelInfo> data) {
        channelsAdapter.setData(data);
        channelsAdapter.notifyDataSetChanged();

        if (isTablet && mDetailsFragment != null) {
            // The drawer gets the channels as a map keyed by channel id, in list order.
            mDetailsFragment.setChannels(getChannelsMap(data));
        }

        // Events load in two stages: cached events are shown first, then a fresh load for the
        // visible area follows from onCachedEventsReceived.
        mPresenter.loadCachedEvents(data);
    }

    @NonNull
    private LinkedHashMap<String, UserChannelInfo> getChannelsMap(List<UserChannelInfo> data) {
        LinkedHashMap<String, UserChannelInfo> channels = new LinkedHashMap<>();
        for (UserChannelInfo channelInfo : data) {
            channels.put(channelInfo.channelId, channelInfo);
        }
        return channels;
    }

    @Override
    public void onCachedEventsReceived(List<List<AdvTvProgramModel>> data) {
        epgAdapter.update(data);
        epgAdapter.notifyDataSetChanged();

        // Needs the channel data already set in onChannelsRetrieved, since the load reads it from
        // channelsAdapter.
        loadEventsForVisibleArea();
    }

    @Override
    public void onEventsRetrieved(List<List<AdvTvProgramModel>> data, TvEventRequestData originRequestEventsData) {
        // Results that arrive while either list is moving are dropped; the idle callback then
        // schedules a new load for the area in view.
        if (epgView.getEPGRecyclerView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE ||
                epgView.getTimelineRecyclerView().getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Row i of the result maps to adapter row firstChannelPosition + i; a request starting at
        // row 4 with 15 rows updates rows 4 to 18.
        for (int i = 0; i < data.size(); i++) {
            epgAdapter.update(data.get(i), i + originRequestEventsData.firstChannelPosition);
            epgAdapter.notifyItemChanged(i + originRequestEventsData.firstChannelPosition, data.size());
        }
    }

    @Override
    public void updateFavoriteState(UserChannelInfo channelModel) {
        // Reloads channels so the changed favourite state reaches the list and the grid.
        mPresenter.loadChannels();
    }

    @Override
    public void displaySubscriptionDialog(String subscriptionError) {
        Dialogs.showSubscriptionInfoDialog(getActivity(), subscriptionError);
    }

    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        // Registered with LocalBroadcastManager, so it hears only broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver,
                new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void loadEventsForVisibleArea() {
        LinearLayoutManager layoutManager = epgView.getChannelListLayoutManager();
        // Falls back to row 0 when there is no layout manager.
        int firstVisiblePosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;

        // NO_POSITION (-1) occurs when no row is laid out, as with an empty list.
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            firstVisiblePosition = 0;
        }

        firstVisiblePosition = Math.max(firstVisiblePosition, 0);

        // The window starts at the grid's current time; at 20:00 it covers 20:00 to 23:00.
        long dateStart = epgView.getSubject().getCurrentTime();
        long dateEnd = dateStart + TIME_INTERVAL;

        // Also moves the date selection to the date nearest the loaded window.
        mFiltersView.setClosestSelectedDate(dateStart);
        mPresenter.loadEventsForChannels(firstVisiblePosition, (firstVisiblePosition + MAX_VISIBLE_CHANNELS),
                dateStart, dateEnd, channelsAdapter.getData());
    }

    private void showChannelFilterDialog() {
        ChannelFilterDialog channelFilterDialog = new ChannelFilterDialog();
        channelFilterDialog.setConfirmListener(new ChannelFilterDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming the filter reloads channels, which reloads events in turn.
                refreshContentApplyFilters();
            }
        });
        // Requires the context to be a FragmentActivity; any other host throws ClassCastException
        // at this cast.
        channelFilterDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "chose season");
    }

    private void initDetailsDrawer() {
        mDetailsFragment = (EpgEventDetailsFragment) getChildFragmentManager()
                .findFragmentByTag(EpgEventDetailsFragment.TAG);

        if (mDetailsFragment == null) {
            mDetailsFragment = new EpgEventDetailsFragment();
            mDetailsFragment.setInteractionListener(this);
        }
    }

    /**
     * Uses replace, so the container holds at most one details fragment, and the tag lets
     * initDetailsDrawer find it again.
     */
    protected void openDetailsDrawer() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.view_show, -1);
        transaction.replace(R.id.epg_event_details_content, mDetailsFragment, EpgEventDetailsFragment.TAG);
        transaction.commit();
    }

    protected boolean isDetailsDrawerOpen() {
        // The drawer counts as open while any fragment occupies its container.
        return getChildFragmentManager().findFragmentById(R.id.epg_event_details_content) != null;
    }

    protected void closeDetailsDrawer() {
        if (isDetailsDrawerOpen()) {
            // Keeps the instance being animated, so the removal targets that instance even if the
            // field changes before the animation ends.
            EpgEventDetailsFragment temp = mDetailsFragment;
            mDetailsFragment.animateOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(temp);
                    transaction.commit();

                    // Closing the drawer also clears the programme highlight in the grid.
                    epgAdapter.setSelectedItemId(null);
                    epgAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Set before teardown so that when a new view is created, onResume jumps to the current
        // time.
        mJumpToNow = true;
        super.onDestroyView();
        closeDetailsDrawer();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close an open drawer; otherwise the host handles it.
        if (isDetailsDrawerOpen()) {
            closeDetailsDrawer();
            return true;
        } else {
            return false;
        }
    }

    private void refreshContentApplyFilters() {
        mPresenter.loadChannels();
    }

    private void updateDateFilter() {
        long dateStart = epgView.getSubject().getCurrentTime();
        mSelectedDateCalendar.setTimeInMillis(dateStart);
        // Moves the grid's time back to the start of its day using the 12-hour HOUR and AM_PM
        // fields; 15:40 becomes the early morning of the same day, which picks that day in the
        // bar.
        mSelectedDateCalendar.set(Calendar.SECOND, 1);
        mSelectedDateCalendar.set(Calendar.MINUTE, 0);
        mSelectedDateCalendar.set(Calendar.HOUR, 0);
        mSelectedDateCalendar.set(Calendar.MILLISECOND, 0);
        mSelectedDateCalendar.set(Calendar.AM_PM, Calendar.AM);
        mFiltersView.setSelectedDate(mSelectedDateCalendar.getTime());
    }

    private void scheduleLoadEvents(long delay) {
        // Removing before posting leaves at most one load pending, so a burst of scroll events
        // produces a single load after the last one.
        mEventLoadingHandler.removeCallbacks(mScheduleLoadEventsRunnable);
        mEventLoadingHandler.postDelayed(mScheduleLoadEventsRunnable, delay);
    }

    private Runnable mScheduleLoadEventsRunnable = new Runnable() {
        @Override
        public void run() {
            loadEventsForVisibleArea();
        }
    };

    @Override
    public void unlockDrawer() {
        closeDetailsDrawer();
    }

    @Override
    public void goPlay(UserMediaInfo mediaInfo, ProductSubType productSubType) {
        // Catch-up (CUTV) items open the catch-up route; every other subtype opens live playback.
        if (productSubType == ProductSubType.CUTV) {
            mNavigator.go("navigation://app.com/home/vod/media/{mediaId}/catchup", mediaInfo, productSubType);
        } else {
            mNavigator.go("navigation://app.com/home/media/{mediaId}/playback", mediaInfo, productSubType);
        }
    }

    @Override
    public void goPlayRecording(UserMediaInfo mediaInfo, long dvrMediaTs) {
        mNavigator.go("navigation://app.com/home/dvr/media/{mediaId}/playback", mediaInfo, dvrMediaTs);
    }

    private void navigateToDetailPage(String mediaId) {
        mNavigator.go("navigation://app.com/home/vod/media/{mediaId}", mediaId, ProductSubType.PLTV);
        // Tablets keep the highlight, because they show details in the drawer instead.
        if (!isTablet) {
            clearSelectedProgram = true;
        }
    }

    private void openDetailsOverlay(AdvTvProgramModel program) {
        mDetailsFragment.setEventId(program.getProgramID());
        mDetailsFragment.setChannel(program.getChannelInfo());

        // The first open adds the fragment; when the drawer is already open, the page refreshes in
        // place with the new event and channel.
        if (!isDetailsDrawerOpen()) {
            openDetailsDrawer();
        } else {
            mDetailsFragment.updatePage();
        }
    }

    private void onChannelClicked(View clickedChannel, final UserChannelInfo selectedChannel) {
        mChannelOptionPopupWindow.setListener(new ChannelOptionPopupWindow.Listener() {
            @Override
            public void onFavoriteClick() {
                // Flips the current favourite state; the presenter reports back through
                // updateFavoriteState, which reloads channels.
                mPresenter.updateChannelFavorite(selectedChannel.channelId, !selectedChannel.isFavorite);
            }
        });
        mChannelOptionPopupWindow.show(clickedChannel, selectedChannel.isFavorite, selectedChannel.isSubscribed, getMaxTop());
    }

    /**
     * Lowest top allowed for the popup: the bottom of the timeline header in screen coordinates; a
     * view at y=200 with a 48-pixel timeline gives 248, and no view gives 0.
     */
    private int getMaxTop() {
        if (epgView != null) {
            int[] epgViewLocation = new int[2];
            epgView.getLocationOnScreen(epgViewLocation);
            return epgViewLocation[1] + epgView.getTimelineRecyclerView().getHeight();
        }
        return 0;
    }

    @Override
    public void onProgramClick(View view, int channelPosition, AdvTvProgramModel program) {
        // Null and placeholder programmes are ignored.
        if (program == null || program.isDummy()) return;

        if (program.isBlocked()) {
            Dialogs.showContentBlocked(getActivity());
        } else {
            openDetails(program);
            // Marks the opened programme so the grid highlights it.
            epgAdapter.setSelectedItemId(program.getProgramID());
        }
    }

    @Override
    public void onSlowScrolled() {
        // Slow scroll signal from the programme adapter; it uses the same debounced load as the
        // channel list.
        scheduleLoadEvents(LOAD_MORE_SLOW_SCROLL_DELAY);
    }

    @Override
    public NavigationMenuItem getNavigationMenuItem() {
        return NavigationMenuItem.ITEM_LIVE_TV;
    }

    private void openDetails(AdvTvProgramModel program) {
        if (isTablet) {
            openDetailsOverlay(program);
        } else {
            navigateToDetailPage(program.getProgramID());
        }
    }

    @Override
    public void brandingUpdated() {
        epgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDvrDataChange() {
        epgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEpgUpdated() {
        // EPG and channel-list updates also reload channels, because the rows themselves may have
        // changed.
        epgAdapter.notifyDataSetChanged();
        mPresenter.loadChannels();
    }

    @Override
    public void onChannelListUpdated() {
        epgAdapter.notifyDataSetChanged();
        mPresenter.loadChannels();
    }

    @Override
    public void onProductsUpdated() {
        // Product changes only redraw the grid, with no reload.
        epgAdapter.notifyDataSetChanged();
    }
}
