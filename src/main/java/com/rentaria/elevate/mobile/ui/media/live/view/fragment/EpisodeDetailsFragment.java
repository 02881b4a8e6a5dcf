/*
 * Shows the details of one programme episode and lets the user play it live, restart it, resume
 * it, or record it or delete its recording. An outside caller sets the event id, the channel and
 * the interaction listener. updatePage runs on resume and on every DVR data change: it asks the
 * presenter to load the event and pushes the channel into the view holder. The presenter answers
 * through onDetailsLoaded, which stores the media info that the playback and recording handlers
 * read. Each playback action writes a bookmark through BookMarkUtils first and then passes the
 * media to the DetailsInteractionListener, so that listener must be set before any playback click.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.fragment.ViewBaseFragment;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.fragments.EpgDetailsPresenter;
import com.rentaria.elevate.mobile.epg.fragments.EpgDetailsView;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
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
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpisodeDetailsFragment extends ViewBaseFragment<EpgDetailsPresenter> implements EpgDetailsView , DvrDataManager.DvrDataChangeListener {
    public static final String TAG = ApplicationUtils.getTag(EpisodeDetailsFragment.class);
    /**
     * Bundle keys used to save the event id and channel in onSaveInstanceState and read them back
     * in onCreate, so both survive recreation.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_CHANNEL = "key_channel";

    @Inject
    ChannelManagementInteractor mChannelInteractor;
    @Inject
    UserManagementInteractor mUserInteractor;
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    UserSessionData mUserSession;
    @Inject
    OperatorContact mOperatorContact;

    @Inject
    EpgCache epgCache;

    @Inject
    DvrDataManager mDvrDataManager;

    private EpisodeDetailsViewHolder viewHolder;
    private UserChannelInfo mSelectedChannel;
    private String mEventId;
    private DetailsInteractionListener mInteractionListener;
    private LoadingIndicatorView mLoadingIndicatorView;
    private UserMediaInfo mUserMediaInfo;

    @Override
    protected EpgDetailsPresenter onCreatePresenter() {
        // Fills the @Inject fields here, so mChannelInteractor is set before it is passed to the
        // presenter; mDvrDataManager, used in onCreate and onDestroy, is also filled by this call.
        AppComponent.Injector.getComponent().inject(this);
        return new EpgDetailsPresenter(mChannelInteractor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only present on recreation; on a first start the event id and channel stay
        // as setEventId and setChannel left them.
        if (null != savedInstanceState) {
            mEventId = savedInstanceState.getString(KEY_ID);
            mSelectedChannel = savedInstanceState.getParcelable(KEY_CHANNEL);
        }
        // Paired with the removal in onDestroy, so the manager stops calling onDvrDataChange on a
        // destroyed fragment.
        mDvrDataManager.addDataChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_episode_details, container, false);
        // The true flag is passed to DetailPageViewHolder as its isPvr argument.
        viewHolder= new EpisodeDetailsViewHolder(rootView, true);
        // This overlay is shown while a recording deletion is running.
        mLoadingIndicatorView = (LoadingIndicatorView) rootView.findViewById(R.id.container_loading_overlay);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewHolder.bind();

        // All the click handlers below read mUserMediaInfo. It is null until onDetailsLoaded has
        // run, so the handlers that need it ignore a click before that.
        viewHolder.setSubscribeClickListener(view1 -> {
            showSubscriptionInfoChannel();
        });
        
        viewHolder.setPlayClickListener(v -> {
            if (mUserMediaInfo == null) return;
            buildMediaInfoAndPlay();
        });

        viewHolder.setResumeClickListener(view1 -> {
            if (mUserMediaInfo == null) return;

            // The kind of bookmark currently stored picks the product type, not the media itself.
            // A PLTV bookmark plays live as it is. A catch-up bookmark is rebuilt only if it
            // belongs to other media. A restart bookmark is always rebuilt. Any other bookmark
            // type, such as EmptyBookMark, makes the click do nothing.
            BaseBookMark baseBookMark =  BookMarkUtils.getInstance(App.get()).getBookMark();

            if(baseBookMark instanceof PLTVBookMark) {
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.PLTV); // live tv
            }
            else if (baseBookMark instanceof CatchUpBookMark) {
                if (!baseBookMark.isMediaBookMarked(mUserMediaInfo.mediaID)) { // if not bookmarked - create one again
                    createCUTVBookmark(mUserMediaInfo);
                }
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.CUTV); //catch up
            }

            else if (baseBookMark instanceof RestartTvBookMark) {
                createRestartTvBookmark(mUserMediaInfo);
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.RESTART_TV); // restart tv
            }

        });

        viewHolder.setRestartClickListener(view1 -> {
            if (mUserMediaInfo == null) return;

            // Restart TV is used only when the programme is both airing and has restart available.
            // In every other case, for example a programme that has already ended, catch-up
            // playback from a new catch-up bookmark is used.
            if (mUserMediaInfo.isAiring() && mUserMediaInfo.isRestartTvAvailable()) {
                createRestartTvBookmark(mUserMediaInfo);
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.RESTART_TV);
            } else {
                createCUTVBookmark(mUserMediaInfo);
                mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.CUTV);
            }
        });
        viewHolder.setDeleteRecordClickListener(view1 -> {
            if (mUserMediaInfo == null) return;
            // The recording is looked up by the media id; if there is none, the click does nothing
            // and no dialog appears.
            final UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingById(mUserMediaInfo.mediaID);
            if (recordingInfo != null) {
                Dialogs.showDeleteRecordingAlert(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLoadingIndicatorView.show();
                        // The delete request runs on the io scheduler, and its result is observed
                        // on the main thread because the callbacks touch the overlay and the
                        // views.
                        mDvrDataManager.deleteRecording(recordingInfo.recordingID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        mLoadingIndicatorView.hide();
                                        // A failed request has no result code, so the common error
                                        // dialog is shown with the fixed code given here.
                                        Dialogs.showCommonError(getActivity(), -1);
                                    }

                                    @Override
                                    public void onNext(DvrDataManager.DvrDataResult deleteResult) {
                                        mLoadingIndicatorView.hide();
                                        if (deleteResult.success){
                                            // On success the details are redrawn from the stored
                                            // media info; on failure the dialog shows the error
                                            // code returned in the result.
                                            refreshContents(mUserMediaInfo);
                                        }else{
                                            Dialogs.showCommonError(getActivity(), deleteResult.errorCode);
                                        }
                                    }
                                });
                    }
                });
            }
        });

        viewHolder.setRecordClickListener((v) -> {
            if (mUserMediaInfo == null) return;
            RecordOptionDialog dialog = RecordOptionDialog.getInstance(mUserMediaInfo, false);
            dialog.show(getFragmentManager(), RecordOptionDialog.TAG);
            // Runs the dialog's show transaction at once, so the dialog is attached before its
            // dismiss listener is set.
            getFragmentManager().executePendingTransactions();
            dialog.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Redraws the details after the dialog closes, whatever the user chose in it.
                    refreshContents(mUserMediaInfo);
                }
            });
    });
    }


    @Override
    public void onDetailsLoaded(UserMediaInfo userMediaInfo) {
        // Stored before the redraw, so the click handlers can use this media from now on.
        this.mUserMediaInfo = userMediaInfo;
        refreshContents(userMediaInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the event and channel on every resume, which also picks up changes skipped by
        // updatePage while the fragment was not resumed.
        updatePage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ID, mEventId);
        outState.putParcelable(KEY_CHANNEL, mSelectedChannel);
        super.onSaveInstanceState(outState);
    }

    private void createCUTVBookmark(UserMediaInfo userMediaInfo) {
        BookMarkUtils.getInstance(App.get()).createCatchUpBookMark(userMediaInfo.channelId,
                userMediaInfo.mediaID,
                userMediaInfo.getCatchUpDuration(),
                userMediaInfo.startDateTime,
                userMediaInfo.endDateTime);
    }

    private void createRestartTvBookmark(UserMediaInfo userMediaInfo) {
        // The restart bookmark takes its paused time from SharedPreferencesUtil rather than from
        // the media, and its window from the event's start and end.
        BookMarkUtils.getInstance(App.get())
                .createRestartTvBookMark(userMediaInfo.channelId,
                        userMediaInfo.mediaID,
                        SharedPreferencesUtil.get().getRestartTvPausedTimeInMills(),
                        userMediaInfo.startDateTime,
                        userMediaInfo.endDateTime);
    }

    public void setInteractionListener(DetailsInteractionListener mInteractionListener) {
        this.mInteractionListener = mInteractionListener;
    }

    public void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public void updateEvent() {
        // Sends a request with only the media id set; the result comes back later through
        // onDetailsLoaded.
        MediaRequestData mediaRequestData = new MediaRequestData.Builder().setMediaID(mEventId).build();
        mPresenter.initGetInfoAction(mediaRequestData);
    }

    public void setChannel(UserChannelInfo userChannelInfo) {
        this.mSelectedChannel = userChannelInfo;
    }

    public void updateChannel() {
        showHideControls(mSelectedChannel);
    }

    public void updatePage() {
        // While not resumed the call is dropped; onResume calls updatePage again, so nothing is
        // lost.
        if (!isResumed()) {
            return;
        }
        updateEvent();
        updateChannel();
    }

    private void refreshContents(UserMediaInfo userMediaInfo) {
        viewHolder.updateMediaInfo(userMediaInfo);
    }

    /**
     * play the event that was selected
     */

    private void buildMediaInfoAndPlay() {
        // The pause position of the current bookmark is reset to 0, so live playback does not
        // resume from an old position.
        BaseBookMark baseBookMark =  BookMarkUtils.getInstance(App.get()).getBookMark();
        baseBookMark.setRealPausePosition(0L);

        // An existing TSTV bookmark in the BOOKMARK_PREF preferences is rewritten with the same
        // channel, buffer size and buffer start, and with the fixed first and last values shown
        // here.
        BookmarkStorage bookmarkStorage = new BookmarkStorage(getActivity().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
        TSTVPlayBookmark bookmark = bookmarkStorage.getBookmark();
        if (bookmark != null) {
            bookmarkStorage.putBookmark(new TSTVPlayBookmark(100, bookmark.getChannelId(), bookmark.getBufferSize(), bookmark.getBufferStartTime(),-1L));
        }

        // Empty, catch-up and restart bookmarks are all replaced by a new live bookmark that uses
        // the pause buffer from preferences. A live bookmark for other media is cleared and
        // rebuilt. A live bookmark for the same media only gets its paused timestamp set to now.
        if (baseBookMark instanceof EmptyBookMark || baseBookMark instanceof CatchUpBookMark) { // create a live bookmark if it is empty or catch up
            BookMarkUtils.getInstance(App.get())
                    .createPLTVBookmark(mUserMediaInfo.channelId,
                            mUserMediaInfo.mediaID,
                            SharedPreferencesUtil.get().getPauseLiveTvBuffer());
        } else {
            if(baseBookMark instanceof PLTVBookMark) {
               if(!baseBookMark.isMediaBookMarked(mUserMediaInfo.mediaID)) { //clear old bookmark, create new one if the media is different
                   baseBookMark.clearOldCreateNewBookMark(mUserMediaInfo.channelId,
                           mUserMediaInfo.mediaID,
                           SharedPreferencesUtil.get().getPauseLiveTvBuffer());
               } else { // same media: update the paused timestamp
                   baseBookMark.updatePausedTimestamp(System.currentTimeMillis());
               }
            }  else if (baseBookMark instanceof RestartTvBookMark) {
               BookMarkUtils.getInstance(App.get())
                       .createPLTVBookmark(mUserMediaInfo.channelId,
                               mUserMediaInfo.mediaID,
                               SharedPreferencesUtil.get().getPauseLiveTvBuffer());
           }
        }

        // Every branch ends in live playback.
        mInteractionListener.goPlay(mUserMediaInfo, ProductSubType.PLTV);
    }

    /**
     * show or hide UI controls
     */
    private void showHideControls(UserChannelInfo channelInfo) {
        viewHolder.updateChannel(channelInfo);
    }

    /**
     * Shows the dialog with subscription information.
     */
    private void showSubscriptionInfoChannel() {
        // The subscription dialog shows the phone number that the injected operator contact gives
        // for channel subscription.
        Dialogs.showSubscriptionInfoDialog(getActivity(), mOperatorContact.getPhoneNumberChannelSubscribe());
    }
    @Override
    public void onDvrDataChange() {
        // Any DVR change reloads the whole page, so record and delete buttons follow recordings
        // made or removed elsewhere.
        updatePage();
    }

    /**
     * Implemented by the host; this fragment calls only goPlay, always passing the media and the
     * chosen product type.
     */
    public interface DetailsInteractionListener {
        void openDetailsPage(String mEventId);

        void goPlay(UserMediaInfo mediaInfo, ProductSubType productSubType);
    }
}
