/*
 * Shows the details panel for one guide event and turns its buttons into playback, recording and
 * subscription actions. The host sets the event id, channel, channel map and interaction listener.
 * Each resume or DVR data change calls updateEvent, which asks EpgDetailsPresenter for the event;
 * onDetailsLoaded then refreshes the view holder, the selected channel and the cached recording.
 * The play, resume and restart handlers first create or adjust a bookmark through BookMarkUtils,
 * then ask the listener to play the event with a matching product type. Branding broadcasts are
 * received only between onResume and onPause.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.EmptyBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpgEventDetailsFragment extends ViewBaseFragment<EpgDetailsPresenter> implements
        EpgDetailsView, BrandingUpdateListener, DvrDataManager.DvrDataChangeListener {
    public static final String TAG = ApplicationUtils.getTag(EpgEventDetailsFragment.class);
    /**
     * Bundle keys under which the event id and selected channel survive recreation; written in
     * onSaveInstanceState and read back in onCreateView.
     */
    protected static final String KEY_ID = "key_id";
    protected static final String KEY_CHANNEL = "key_channel";

    protected UserMediaInfo mUserMediaInfo;

    /**
     * Passed to the view holder in onCreateView; it defaults to live TV and is protected, so a
     * subclass can change it before the view is created.
     */
    protected BaseDetailsViewHolder.SourceContext mContext =
            BaseDetailsViewHolder.SourceContext.LIVE_TV;

    protected EpgEventDetailsViewHolder mViewHolder;

    protected DetailsInteractionListener mInteractionListener;

    protected String mEventId;

    protected UserChannelInfo mSelectedChannel;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    /**
     * Channels keyed by channel id; when set, onDetailsLoaded replaces mSelectedChannel with the
     * entry for the loaded event's channel.
     */
    private LinkedHashMap<String, UserChannelInfo> mChannelsMap;
    /**
     * Recording of the shown event, or null; looked up again after each details load, cleared
     * after a successful delete and required by the delete handler.
     */
    protected UserRecordingInfo mRecording;

    @Inject
    ChannelManagementInteractor mChannelInteractor;
    @Inject
    OperatorContact mOperatorContact;
    @Inject
    DvrDataManager mDvrDataManager;
    @Inject
    UserSessionData mUserSession;
    @Inject
    MiscInteractor mMiscInteractor;
    protected LoadingIndicatorView mLoadingIndicatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Initialize the branding updates
         */
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        // Added here and removed in onDestroy, so DVR changes reload the page for the whole
        // fragment lifetime, including while it is paused.
        mDvrDataManager.addDataChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    protected EpgDetailsPresenter onCreatePresenter() {
        // Injection happens before the presenter is built because the presenter needs the injected
        // channel interactor.
        App.get().getAppComponent().inject(this);
        return new EpgDetailsPresenter(mChannelInteractor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the event id and channel saved in onSaveInstanceState; on a fresh start both
        // keep whatever the setters stored.
        if (savedInstanceState != null) {
            mEventId = savedInstanceState.getString(KEY_ID);
            mSelectedChannel = (UserChannelInfo) savedInstanceState.get(KEY_CHANNEL);
        }

        View rootView = inflater.inflate(R.layout.fragment_epg_event_details_tablet, container,
                false);
        mViewHolder = new EpgEventDetailsViewHolder(rootView, true, mContext);
        mLoadingIndicatorView = rootView.findViewById(R.id.container_loading_overlay);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHolder.bind();
        mViewHolder.updateBackground(getActivity());
        // The listener is copied to the view holder here, so setInteractionListener must be called
        // before the view is created if the holder is to receive it.
        mViewHolder.setInteractionListener(mInteractionListener);

        mViewHolder.setButtonCloseClickListener((View v) -> {
            getActivity().onBackPressed();
        });

        mViewHolder.setEventPlayButtonClickListener((View v) -> {
            BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            baseBookMark.setRealPausePosition(0L);
            // A saved time-shift bookmark is rewritten with the same channel, buffer size and
            // buffer start time, and with 100 and -1L as its first and last values.
            BookmarkStorage storage = new BookmarkStorage(getActivity().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
            TSTVPlayBookmark tstvPlayBookmark = storage.getBookmark();
            if (tstvPlayBookmark != null) {
                storage.putBookmark(new TSTVPlayBookmark(100, tstvPlayBookmark.getChannelId(),
                        tstvPlayBookmark.getBufferSize(), tstvPlayBookmark.getBufferStartTime(), -1L));
            }
            // Picks the pause-live bookmark to play from. Empty, catch-up and restart bookmarks
            // lead to a new one for this event with the configured buffer. A pause-live bookmark
            // for the same media only has its paused timestamp set to now, and one for other media
            // is cleared and recreated. Any other bookmark type is left as it is, yet playback
            // still starts as PLTV.
            if (baseBookMark instanceof EmptyBookMark || baseBookMark instanceof CatchUpBookMark) {
                BookMarkUtils.getInstance(App.get()).createPLTVBookmark(mUserMediaInfo.channelId, mUserMediaInfo.mediaID,
                        SharedPreferencesUtil.get().getPauseLiveTvBuffer());
            } else if (baseBookMark instanceof PLTVBookMark) {
                if (baseBookMark.isMediaBookMarked(mUserMediaInfo.mediaID)) {
                    baseBookMark.updatePausedTimestamp(System.currentTimeMillis());
                } else {
                    baseBookMark.clearOldCreateNewBookMark(mUserMediaInfo.channelId, mUserMediaInfo.mediaID,
                            SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                }

            } else if (baseBookMark instanceof RestartTvBookMark) {
                BookMarkUtils.getInstance(App.get()).createPLTVBookmark(mUserMediaInfo.channelId, mUserMediaInfo.mediaID,
                        SharedPreferencesUtil.get().getPauseLiveTvBuffer());
            }
            mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.PLTV);
        });

        mViewHolder.setSubscribeClickListener((View v) -> {
            showSubscriptionInfoChannel();
        });
        mViewHolder.setResumeClickListener((View v) -> {
            // Resume continues the mode the current bookmark holds. Catch-up and restart bookmarks
            // are recreated for this event only when they belong to other media; any other
            // bookmark type does nothing.
            BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            if (bookMark instanceof PLTVBookMark) {
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.PLTV);
            } else if (bookMark instanceof CatchUpBookMark) {
                if (!bookMark.isMediaBookMarked(mUserMediaInfo.mediaID)) {
                    createCUTVBookmark(mUserMediaInfo);
                }
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.CUTV);
            } else if (bookMark instanceof RestartTvBookMark) {
                if (!bookMark.isMediaBookMarked(mUserMediaInfo.mediaID)) {
                    createRestartTvBookmark(mUserMediaInfo);
                }
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.RESTART_TV);
            }
        });

        mViewHolder.setRestartClickListener((View v) -> {
            // Restart TV is used only while the event is airing and offers it. A finished event,
            // or an airing one without restart, plays as catch-up from a new catch-up bookmark.
            if (mUserMediaInfo.isAiring() && mUserMediaInfo.isRestartTvAvailable()) {
                createRestartTvBookmark(mUserMediaInfo);
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.RESTART_TV);
            } else {
                createCUTVBookmark(mUserMediaInfo);
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.CUTV);
            }
        });

        mViewHolder.setDeleteRecordClickListener((View v) -> {
            // Nothing happens when the event has no recording; the delete runs only after the user
            // confirms the alert.
            if (mRecording != null) {
                Dialogs.showDeleteRecordingAlert(getActivity(),
                        (DialogInterface dialog, int which) -> {
                            mLoadingIndicatorView.show();
                            // The delete runs on the io scheduler and its result is handled on the
                            // main thread, where the loading overlay and the dialogs are touched.
                            mDvrDataManager.deleteRecording(mRecording.recordingID)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            // A thrown error carries no DvrDataResult, so the
                                            // common error is shown with code -1.
                                            mLoadingIndicatorView.hide();
                                            Dialogs.showCommonError(getActivity(), -1);
                                        }

                                        @Override
                                        public void onNext(DvrDataManager.DvrDataResult dvrDataResult) {
                                            mLoadingIndicatorView.hide();
                                            // On success the recording reference is dropped and
                                            // the details are redrawn from the cached media info;
                                            // otherwise the result's own error code is shown.
                                            if (dvrDataResult.success) {
                                                mRecording = null;
                                                onDetailsLoaded(mUserMediaInfo);
                                            } else {
                                                Dialogs.showCommonError(getActivity(), dvrDataResult.errorCode);
                                            }
                                        }
                                    });
                        });
            }
        });
        mViewHolder.setRecordClickListener((View v) -> {
            RecordOptionDialog fragment = RecordOptionDialog.getInstance(mUserMediaInfo, false);
            fragment.show(getFragmentManager(), RecordOptionDialog.TAG);
            // show() only schedules the fragment transaction, so pending transactions are executed
            // here to add the dialog before its dismiss listener is attached.
            getFragmentManager().executePendingTransactions();
            fragment.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // After the dialog closes, the recording is looked up again for this media id
                    // and the details are redrawn.
                    mRecording = mDvrDataManager.getRecordingByMediaId(mUserMediaInfo.mediaID);
                    onDetailsLoaded(mUserMediaInfo);
                }
            });
        });
    }

    @Override
    public void onDetailsLoaded(UserMediaInfo mediaInfo) {
        // Stored first because the click handlers and the record dialog read mUserMediaInfo.
        mUserMediaInfo = mediaInfo;
        //update views
        mViewHolder.refreshContents(mediaInfo);
        // Without a channel map, the selected channel stays as setChannel left it; with one, a
        // channel id missing from the map gives null before updateChannel runs.
        if (mChannelsMap != null) {
            mSelectedChannel = mChannelsMap.get(mUserMediaInfo.channelId);
            updateChannel();
        }
        // Keeps the cached recording in step with the DVR manager for the delete handler.
        mRecording = mDvrDataManager.getRecordingByMediaId(mUserMediaInfo.mediaID);
    }

    @Override
    public void onResume() {
        // Each resume reapplies the branding, listens for branding changes and reloads the event,
        // so the page reflects changes made while the fragment was hidden.
        super.onResume();
        brandingUpdated();
        addBroadcastReceiver();
        updatePage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so each resume registers the receiver again
        // from a clean state.
        removeBroadcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ID, mEventId);
        // The channel is stored as a Parcelable and cast back to UserChannelInfo in onCreateView.
        outState.putParcelable(KEY_CHANNEL, mSelectedChannel);
    }

    public void animateOut(Animation.AnimationListener listener) {
        // Slides the view right by the drawer width, shadow included, over 200 ms; without a view
        // no animation starts and the listener is not called.
        TranslateAnimation animate = new TranslateAnimation(
                0, getContext().getResources().getDimension(R.dimen.epg_event_detail_drawer_with_shadow),
                0, 0);

        animate.setDuration(200);
        animate.setAnimationListener(listener);
        if (getView() != null)
            getView().startAnimation(animate);
    }

    public void setInteractionListener(DetailsInteractionListener listener) {
        mInteractionListener = listener;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public void updateEvent() {
        // The buttons are reset before the asynchronous request; the presenter's answer arrives
        // later through onDetailsLoaded.
        mViewHolder.resetButtons();
        // Only the event id is sent, taken from setEventId or from the restored state.
        MediaRequestData requestData = new MediaRequestData.Builder().setMediaID(mEventId).build();
        mPresenter.initGetInfoAction(requestData);
    }

    public void setChannel(UserChannelInfo channel) {
        mSelectedChannel = channel;
    }

    public void setChannels(LinkedHashMap<String, UserChannelInfo> channels) {
        mChannelsMap = channels;
    }

    public void updateChannel() {
        mViewHolder.updateChannel(mSelectedChannel);
    }

    public void updatePage() {
        updateEvent();
    }

    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(EpgEventDetailsFragment.this);
        // Uses the local broadcast manager, so only broadcasts sent inside the app for this action
        // reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void showSubscriptionInfoChannel() {
        Dialogs.showSubscriptionInfoDialog(getActivity(), mOperatorContact.getPhoneNumberChannelSubscribe());
    }

    @Override
    public void brandingUpdated() {
        // Skipped when the fragment has no view, because the view holder's views would not be
        // attached.
        if (getView() != null) {
            mViewHolder.updateBackground(getActivity());
        }
    }

    private void createCUTVBookmark(UserMediaInfo info) {
        // Catch-up bookmarks take the event's catch-up duration plus its start and end times.
        BookMarkUtils.getInstance(App.get())
                .createCatchUpBookMark(info.channelId, info.mediaID,
                        info.getCatchUpDuration(), info.startDateTime, info.endDateTime);
    }

    private void createRestartTvBookmark(UserMediaInfo info) {
        // Restart bookmarks take the configured restart pause time in place of a duration.
        BookMarkUtils.getInstance(App.get())
                .createRestartTvBookMark(info.channelId, info.mediaID,
                        SharedPreferencesUtil.get().getRestartTvPausedTimeInMills(),
                        info.startDateTime, info.endDateTime);
    }

    @Override
    public void onDvrDataChange() {
        // Any DVR change reloads the whole event, not just the recording.
        updatePage();
    }

    /**
     * Host callbacks. goPlay receives the event with the product type chosen by the bookmark logic
     * above. The handlers call the listener without a null check, so it must be set before the
     * buttons are used.
     */
    public interface DetailsInteractionListener {
        void goPlay(UserMediaInfo info, ProductSubType product);

        void goPlayRecording(UserMediaInfo info, long timeShift);

        void unlockDrawer();
    }
}
