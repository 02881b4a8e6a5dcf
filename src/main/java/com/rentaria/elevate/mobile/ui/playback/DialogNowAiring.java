package com.rentaria.elevate.mobile.ui.playback;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.view.CustomRecyclerView;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ChannelTimeFrameRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetUserMediaInfo;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.settings.actions.GetChannels;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class DialogNowAiring extends DialogFragment {
    public final static String TAG =  DialogNowAiring.class.getName();
    /* Argument key for the product type */
    public static final String KEY_PRODUCT_TYPE = "product_type";
    // If we need to show WatchLive btn
    public final static String KEY_SHOW_WATCH_LIFE = "KEY_SHOW_WATCH_LIFE";
    /* Number limit of channels to load in each API call*/
    private final int MAX_NUM_CHANNELS = 20;
    /* Percentage dialog size (only for PopUp dialogs) */
    // TODO: define this width percentage per dialog
    private final float POPUP_SIZE_PERCENTAGE = (float) 0.7;
    /* Extra delay added before refreshing the events, in milliseconds */
    private final long PROGRAM_QUERY_START_OFFSET_MSEC = 3000L;

    @Inject
    UserSessionData mUserSessionData;
    @Inject
    ChannelManagementInteractor mChannelInteractor;
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    DvrDataManager dvrDataManager;

    private OpenSansTextView mLoadingError;
    private LoadingIndicatorView mLoadingIndicatorView;
    private CustomRecyclerView mSubscribedChannelsList;
    private NowAiringListAdapter mNowAiringListAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private String mCurrentPlayingChannelId;
    private List<UserChannelInfo> mSubscribedChannels;
    private LinkedHashMap<String, UserMediaInfo> mChannelEvent;
    private LinkedHashMap<String, UserRecordingInfo> mEventRecordingInfo;
    private Handler mRefreshHandler;
    private int mCurrentPlayingChannelPosition;
    private boolean mIsFirstLoad = true;

    private boolean mIsTablet;

    public static DialogNowAiring getInstance(ProductSubType product_type, boolean showWatchLive) {
        DialogNowAiring frag = new DialogNowAiring();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PRODUCT_TYPE, product_type);
        bundle.putBoolean(KEY_SHOW_WATCH_LIFE, showWatchLive);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Read here because onCreateDialog runs before onActivityCreated and
        // onConfigurationChanged, which both depend on it.
        mIsTablet = getResources().getBoolean(R.bool.is_tablet);

        if (mIsTablet)
            return new Dialog(getActivity(), R.style.dialog_popup);
        else
            return new Dialog(getActivity(), R.style.dialog_full_screen);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mIsTablet) {
            setPopUpDialog();
        }
    }

    /* Set dialog properties for PopUp mode (only for tablets) */
    private void setPopUpDialog() {
        // Dialog size and background/shadow properties in order to get a rounded corner and a
        // gradient view in the outer border
        setPopUpDialogSize();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_rounded_corners));
    }

    /* Set PopUp dialog percentage width and height */
    private void setPopUpDialogSize() {
        // Uses the whole screen's metrics, so the popup is 70% of the display and not of the
        // activity window. A 2000x1200 screen gives 1400x840.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * POPUP_SIZE_PERCENTAGE);
        int height = (int) (displayMetrics.heightPixels * POPUP_SIZE_PERCENTAGE);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the size because width and height swap on rotation.
        if (mIsTablet) {
            setPopUpDialogSize();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_now_airing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection happens in onViewCreated, before any load that uses the injected interactors
        // and dvrDataManager.
        App.get().getAppComponent().inject(this);
        mLoadingIndicatorView = view.findViewById(R.id.container_loading_overlay);
        mLoadingIndicatorView.show();

        mLoadingError = view.findViewById(R.id.now_airing_loading_error);
        mLoadingError.setVisibility(View.GONE);

        View mCloseImageView = view.findViewById(R.id.image_close);
        mCloseImageView.setOnClickListener((clickedView) -> dismiss());

        mSubscribedChannelsList = view.findViewById(R.id.now_airing_subscribed_channels_list);

        // Assumes the host activity is a PlayerActivity.
        PlayerActivity activity = ((PlayerActivity) this.getActivity());
        final UserMediaInfo mCurrentPlayingMediaInfo = activity.getSelectedMediaInfo();
        if (mCurrentPlayingMediaInfo != null && mCurrentPlayingMediaInfo.channelId != null) {
            mCurrentPlayingChannelId = mCurrentPlayingMediaInfo.channelId;
            mLinearLayoutManager = new LinearLayoutManager(this.getContext());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mSubscribedChannelsList.getContext(),
                    mLinearLayoutManager.getOrientation());
            mSubscribedChannelsList.setLayoutManager(mLinearLayoutManager);
            mSubscribedChannelsList.addItemDecoration(dividerItemDecoration);
            // On live TV, choosing the event already playing just closes the dialog. In other
            // modes the same event is still played live on that channel.
            boolean isLiveTV = getArguments().get(KEY_PRODUCT_TYPE) == ProductSubType.PLTV;
            mNowAiringListAdapter = new NowAiringListAdapter(getContext(), mCurrentPlayingChannelId);
            mNowAiringListAdapter.setItemClickListener(new NowAiringViewHolder.ChannelClickListener() {
                @Override
                public void onChannelClick(UserMediaInfo channel) {
                    if (channel.isBlocked){
                        Dialogs.showContentBlocked(getActivity());
                    } else {
                        // Just close the dialog when selecting the current live channel
                        if (channel.channelId.equals(mCurrentPlayingChannelId)
                                && channel.mediaID.equals(mCurrentPlayingMediaInfo.mediaID)
                                && isLiveTV) {
                            dismiss();
                        } else {
                            // An empty mediaID is the placeholder for a channel with no airing
                            // event, so the click does nothing.
                            if (channel.mediaID.isEmpty())
                                Log.w(TAG, "[NOW_AIRING_DIALOG] -We do not have the now airing event " +
                                        "for this channel (displaying NO INFO)");
                            else {
                                // The target fragment must be a FragmentBasePlayer. The state-loss
                                // variant lets the dismiss work even if state was already saved.
                                FragmentBasePlayer fragment = ((FragmentBasePlayer) getTargetFragment());
                                fragment.goSelectedChannel(channel.channelId);
                                PlayerActivity.setSelectedMediaInfo(channel);
                                dismissAllowingStateLoss();
                            }
                        }
                    }
                }

            });
            mSubscribedChannelsList.setAdapter(mNowAiringListAdapter);
            mRefreshHandler = new Handler();
        }
    }

    /* Method that load the subscribed channels */
    private void loadSubscribedCachedChannels() {
        GetChannels.RequestParams requestParams = new GetChannels.RequestParams();
        EpgChannelFilters epgChannelFilters = new EpgChannelFilters();
        epgChannelFilters.setOnlySubscribedChannels(true);
        requestParams.setEpgChannelFilters(epgChannelFilters);
        GetChannels getChannels = new GetChannels(requestParams);
        getChannels.execute(new BaseSubscriber<List<UserChannelInfo>>(new BaseErrorHandler<>(null)) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                displayError("Not found subscribed channels - error: " + e.getMessage());
            }

            @Override
            public void onNext(List<UserChannelInfo> userChannelInfos) {
                super.onNext(userChannelInfos);
                if (userChannelInfos != null && userChannelInfos.size() > 0) {
                    Log.d(TAG, "[NOW_AIRING_DIALOG] - subscribed channels: " + userChannelInfos.size());
                    mSubscribedChannels = userChannelInfos;
                    mChannelEvent = new LinkedHashMap<>();
                    for (int i = 0; i < userChannelInfos.size(); i++) {
                        mChannelEvent.put(userChannelInfos.get(i).channelId, null);
                        if (userChannelInfos.get(i).channelId.equals(mCurrentPlayingChannelId))
                            mCurrentPlayingChannelPosition = i;
                    }
                    mEventRecordingInfo = new LinkedHashMap<>();
                    checkIfNowAiringEventsNeeded();
                } else {
                    displayError("The subscribed channel list is empty");
                }
            }
        });
    }

    /* Display loading error message */
    private void displayError(String errorMessage) {
        Log.w(TAG, "[NOW_AIRING_DIALOG] - error: " + errorMessage);
        // Stops the refresh cycle so a failed dialog does not keep polling.
        stopUpdate();
        mLoadingIndicatorView.hide();
        mSubscribedChannelsList.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * This method is periodically called to check what channels need to refresh their events.
     */
    public void checkIfNowAiringEventsNeeded() {
        // Get current time
        long currentTime = System.currentTimeMillis();

        // Check which channels will need to load their event and save them in the channels list
        List<String> channels = new ArrayList<>();
        // mChannelEvent keeps the order of the subscribed channel list, so batches go down the
        // list from the top.
        for (String id : mChannelEvent.keySet()) {
            if (channelNeedsEvent(id, currentTime)) {
                channels.add(id);
                if(channels.size() >= MAX_NUM_CHANNELS)
                    break;
            }
        }

        // If there are channels to refresh, they are refreshed in a batch.
        if (channels.size() > 0) {
            loadNowAiringEvents(channels);
        } else {
            mNowAiringListAdapter.setData(mSubscribedChannels, mChannelEvent, mEventRecordingInfo);
            if (mIsFirstLoad) {
                mLoadingIndicatorView.hide();

                // Scrolls one row above the playing channel so it is not pinned to the top edge.
                // Position 0 stays 0, and position 5 scrolls to 4.
                int gotoPosition = mCurrentPlayingChannelPosition > 0 ?
                        mCurrentPlayingChannelPosition -1 : mCurrentPlayingChannelPosition;

                mLinearLayoutManager.scrollToPositionWithOffset(gotoPosition, 0);
                mIsFirstLoad = false;
            }
            startUpdate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCurrentPlayingChannelId is set only when the player has a current media with a channel.
        // Without it the list and handler are never created.
        if (mCurrentPlayingChannelId == null)
            displayError("mCurrentPlayingChannelId is null");
        else {
            // The first resume loads the channels. Later resumes only restart the timer that
            // onPause stopped, reusing the events already held.
            if (mIsFirstLoad)
                loadSubscribedCachedChannels();
            else
                startUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdate();
        Log.d(TAG, "[NOW_AIRING_DIALOG] - onPause - mRefreshHandler stopped");
    }

    /**
     * The null check covers the case where displayError runs before onViewCreated has made the
     * handler.
     */
    private void stopUpdate() {
        if (mRefreshHandler != null)
            mRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes any pending run first so only one refresh is ever queued. A -1 delay means no
     * channel has a timed event, and it is shown as an error instead of scheduling.
     */
    private void startUpdate() {
        mRefreshHandler.removeCallbacks(mRefreshRunnable);
        long refreshDelay = calculateRefreshDelay();
        if (refreshDelay < 0) {
            displayError("Negative value on time refresh, it not possible to start update. " +
                    "Null or invalid events found in calculateRefreshDelay() function");
        } else {
            // Waits 3 s past the earliest end, so an event ending in 60000 ms is refreshed after
            // 63000 ms and the server has moved on to the next program.
            refreshDelay = refreshDelay + PROGRAM_QUERY_START_OFFSET_MSEC;
            Log.d(TAG, "[NOW_AIRING_DIALOG] - startUpdate() - Refreshing channels in (seconds): "
                    + refreshDelay/1000);
            mRefreshHandler.postDelayed(mRefreshRunnable, refreshDelay);
        }
    }

    /**
     * This is the code run when a new now airing event needs to be fetched.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            checkIfNowAiringEventsNeeded();
        }
    };

    private UserMediaInfo getNewEmptyEvent(String channelId) {
        final UserMediaInfo emptyEvent = new UserMediaInfo();
        emptyEvent.channelId = channelId;
        emptyEvent.mediaID = "";
        return emptyEvent;
    }

    /**
     * This method will load a new now airing event in all channels of the list
     * and update their metadata in an asynchronous way.
     * @param channels ids of the channels whose events are loaded
     */
    private void loadNowAiringEvents(List<String> channels) {
        // Get current time
        long currentTime = System.currentTimeMillis();

        // Get now airing event for the channels
        GetUserMediaInfo getUserMediaInfo = new GetUserMediaInfo(mUserSessionData,
                new ChannelTimeFrameRequestData(channels, currentTime, currentTime),
                mChannelInteractor, mMiscInteractor);
        getUserMediaInfo.execute(new BaseSubscriber<List<UserMediaInfo>>(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                displayError("Error receiving the now airing events for channel beginning at: "
                        + channels.get(0));
            }

            @Override
            public void onNext(List<UserMediaInfo> userMediaInfos) {
                super.onNext(userMediaInfos);
                // Requested channels start from the empty placeholder until a valid event arrives.
                for (String id : channels)
                    mChannelEvent.put(id, getNewEmptyEvent(id));
                boolean hasData = userMediaInfos != null && userMediaInfos.size() > 0;
                if (hasData) {
                    Log.d(TAG, "[NOW_AIRING_DIALOG] - loadNowAiringEvents() - onNext() - " +
                            "events received: " + userMediaInfos.size());
                    // Assign the events to the channels
                    for (UserMediaInfo userMediaInfo : userMediaInfos) {
                        // Events that are not airing now, or have an empty mediaID, are dropped.
                        // The channel keeps the empty placeholder.
                        if (userMediaInfo != null &&
                                !userMediaInfo.mediaID.isEmpty() &&
                                userMediaInfo.isAiring()) {
                            mChannelEvent.put(userMediaInfo.channelId, userMediaInfo);

                            // Save recording info related with the Media
                            UserRecordingInfo recording = dvrDataManager.getRecordingByMediaId(userMediaInfo.mediaID);
                            mEventRecordingInfo.put(userMediaInfo.mediaID, recording);
                        } else {
                            Log.w(TAG, "[NOW_AIRING_DIALOG] The event received is not a now airing event: "
                                    + ((userMediaInfo != null) ? userMediaInfo.toString() : "Event is null."));
                        }
                    }
                    checkIfNowAiringEventsNeeded();
                } else {
                    // An empty answer leaves the requested channels with the empty placeholder.
                    Log.w(TAG, "[NOW_AIRING_DIALOG] No events received for the channels beginning at: "
                            + channels.get(0));
                    checkIfNowAiringEventsNeeded();
                }
            }
        });
    }

    /**
     * This method checks if the now airing event of a certain event needs to be refreshed.
     * It can be that it is on loading or that it's time for it to refresh.
     * @param channelId id of the channel without now airing info.
     * @param currentTime time of the last check to see if it needs to refresh.
     * @return true if the now airing event for the channel needs to be refreshed.
     */
    private boolean channelNeedsEvent(String channelId, long currentTime) {

        // channelNeedsEvent writes to mChannelEvent as well as reading it. On first load it puts
        // an empty placeholder in before the fetch, so the next pass skips this channel even if
        // the server sends no airing event for it. Without that the batching loop would ask for
        // the same channels again and again.
        if (mChannelEvent.get(channelId) == null) {
            // Channel who did not receive any event yet
            // (this channel is not displayed in the list yet and is in loading status)
            if (mIsFirstLoad) {
                // An empty mediaID marks "no info". Such a channel is never fetched again and is
                // ignored when picking the next refresh time.
                mChannelEvent.put(channelId, getNewEmptyEvent(channelId));
                return true;
            } else {
                Log.w(TAG, "[NOW_AIRING_DIALOG] The event on this channel is null and " +
                        "it is not the first load: " + channelId);
                // Create a new event for the channel to which the event comes as null
                mChannelEvent.put(channelId, getNewEmptyEvent(channelId));
                return false;
            }
        } else {
            // Channel who already received a now airing event: refresh it once the event has ended
            return !mChannelEvent.get(channelId).mediaID.isEmpty()
                    && mChannelEvent.get(channelId).endDateTime <= currentTime;
        }
    }

    /**
     * @return the time after which the first change of program can occur.
     */
    private long calculateRefreshDelay() {
        long currentTime = System.currentTimeMillis();
        long refreshDelay = -1L;
        int firstEndingChannelNumber = 0;
        for (String key: mChannelEvent.keySet()) {
            UserMediaInfo mediaInfo = mChannelEvent.get(key);
            long result = calculateEventTimeRemaining(mediaInfo,currentTime);
            if (result >= 0) {
                if (refreshDelay < 0 || result < refreshDelay) {
                    // Used only for the log line below.
                    firstEndingChannelNumber = mediaInfo.channelNumber;
                    refreshDelay = result;
                }
            }
        }
        Log.d(TAG, "[NOW_AIRING_DIALOG] - Earliest ending event on channel: " + firstEndingChannelNumber);
        return refreshDelay;
    }

    /**
     * Returns -1 for a null event, a placeholder, or one without a positive endDateTime. It never
     * returns a negative time left; 0 means the event has already ended.
     */
    private long calculateEventTimeRemaining(UserMediaInfo mediaInfo, long currentTime) {
        if (mediaInfo != null && !mediaInfo.mediaID.isEmpty()) {
            if (mediaInfo.endDateTime > 0) {
                long remainingTime = mediaInfo.endDateTime - currentTime;
                if (remainingTime < 0) {
                    Log.w(TAG, "[NOW_AIRING_DIALOG] Valid event on calculateEventTimeRemaining() " +
                            "but already finished - time remaining (ms): " + remainingTime);
                    return 0;
                } else {
                    return remainingTime;
                }
            }
            Log.w(TAG, "[NOW_AIRING_DIALOG] Valid event without endDataTime on " +
                    "calculateEventTimeRemaining() - channel ID: " + mediaInfo.channelId +
                    " | event ID: " + mediaInfo.mediaID);
        }
        return -1;
    }
}
