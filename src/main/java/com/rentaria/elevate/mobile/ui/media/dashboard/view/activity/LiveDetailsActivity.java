package com.rentaria.elevate.mobile.ui.media.dashboard.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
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
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.LiveDetailsContract;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.live.actions.GetMediaInfo;
import com.rentaria.elevate.mobile.ui.media.live.presenter.LiveDetailsPresenter;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Details page of one TV event, loaded by its id on every resume: watch live, resume, restart or
 * catch-up, record and delete its recording. RecordDetailsActivity extends it for recordings.
 */
public class LiveDetailsActivity extends ViewBaseActivity<LiveDetailsPresenter> implements LiveDetailsContract.View {

    private static final String TAG = ApplicationUtils.getTag(LiveDetailsActivity.class);

    private static final String MEDIA_ID_REQUEST = "MEDIA_ID";

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;
    @Inject
    UserSessionData mUserSessionData;
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Id of the event to load; a subclass may set it before onCreate or onResume.
     */
    protected String mMediaId;

    /**
     * The event last rendered (a subclass may set it before the first load).
     */
    protected UserMediaInfo mMediaInfo;

    /**
     * The recording a subclass page shows; this page itself does not use it.
     */
    protected UserRecordingInfo mRecording;

    protected DetailPageViewHolder mViewHolder;

    protected LoadingIndicatorView mLoadingIndicatorView;

    protected boolean isTablet;

    /**
     * Opens the details of the event with the given id. The page offers what the loaded event
     * allows, so the product sub type the caller came from is not needed here.
     */
    public static void startActivity(Activity activity, String mediaId, ProductSubType productSubType) {
        Intent intent = new Intent(activity, LiveDetailsActivity.class);
        intent.putExtra(MEDIA_ID_REQUEST, mediaId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        setNavigator(new AppNavigatorImpl(this));

        if (mMediaId == null) {
            mMediaId = getIntent().getStringExtra(MEDIA_ID_REQUEST);
        }

        mLoadingIndicatorView = findViewById(R.id.container_loading_overlay);
        mViewHolder = onCreateViewHolder(findViewById(R.id.content_view));
        mViewHolder.bind();
    }

    @Override
    protected LiveDetailsPresenter onCreatePresenter() {
        App.get().getAppComponent().inject(this);
        return new LiveDetailsPresenter(new GetMediaInfo(mChannelManagementInteractor, mMiscInteractor, mUserSessionData));
    }

    /**
     * Built in onCreate on R.id.content_view; subclasses return their own holder.
     */
    protected DetailPageViewHolder onCreateViewHolder(View root) {
        return new DetailPageViewHolder(root, isTablet, BaseDetailsViewHolder.SourceContext.LIVE_TV);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_media_dashboard_live;
    }

    /**
     * The event is loaded again on every resume, so the buttons follow what changed meanwhile
     * (bookmarks after playback, recordings after the record options).
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaId != null) {
            mPresenter.loadMedia(mMediaId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLoadMedia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewHolder.onStop();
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
     * Sets the button actions for this event and updates the page; subclasses replace the actions
     * they handle differently after calling this.
     */
    @Override
    public void renderMedia(UserMediaInfo mediaInfo) {
        Log.d(TAG, "renderMedia " + mediaInfo.mediaID);
        mMediaInfo = mediaInfo;
        setTitle(mediaInfo.title);

        mViewHolder.setPlayClickListener(v -> {
            if (isBlocked(mediaInfo)) {
                return;
            }
            prepareLiveBookmark(mediaInfo);
            mPresenter.playMedia(mediaInfo, ProductSubType.PLTV);
        });

        // Resume continues whichever kind of bookmark is current.
        mViewHolder.setResumeClickListener(v -> {
            if (isBlocked(mediaInfo)) {
                return;
            }
            BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            if (bookMark instanceof PLTVBookMark) {
                if (!bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                    bookMark.clearOldCreateNewBookMark(mediaInfo.channelId, mediaInfo.mediaID,
                            SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                }
                mPresenter.playMedia(mediaInfo, ProductSubType.PLTV);
            } else if (bookMark instanceof CatchUpBookMark) {
                if (!bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                    createCatchUpBookmark(mediaInfo);
                }
                mPresenter.playMedia(mediaInfo, ProductSubType.CUTV);
            } else if (bookMark instanceof RestartTvBookMark) {
                if (!bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                    createRestartTvBookmark(mediaInfo);
                }
                mPresenter.playMedia(mediaInfo, ProductSubType.RESTART_TV);
            }
        });

        // An airing event with restart restarts; any other event plays as catch-up.
        mViewHolder.setRestartClickListener(v -> {
            if (isBlocked(mediaInfo)) {
                return;
            }
            if (mediaInfo.isAiring() && mediaInfo.isRestartTvAvailable()) {
                createRestartTvBookmark(mediaInfo);
                mPresenter.playMedia(mediaInfo, ProductSubType.RESTART_TV);
            } else {
                createCatchUpBookmark(mediaInfo);
                mPresenter.playMedia(mediaInfo, ProductSubType.CUTV);
            }
        });

        // Tablets show the record options as a dialog and redraw when it closes; phones open the
        // record option screen, and the page reloads on return.
        mViewHolder.setRecordClickListener(v -> {
            if (isTablet) {
                RecordOptionDialog recordOptionDialog = RecordOptionDialog.getInstance(mediaInfo, false);
                recordOptionDialog.show(getSupportFragmentManager(), RecordOptionDialog.TAG);
                getSupportFragmentManager().executePendingTransactions();
                recordOptionDialog.setOnDismissListener(() -> renderMedia(mediaInfo));
            } else {
                mPresenter.recordMedia(mediaInfo);
            }
        });

        mViewHolder.setDeleteRecordClickListener(v -> deleteRecording(mediaInfo));

        mViewHolder.onMediaUpdated(mediaInfo);
    }

    private boolean isBlocked(UserMediaInfo mediaInfo) {
        if (mediaInfo.isBlocked) {
            Dialogs.showContentBlocked(this);
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation, deletes the event's recording and redraws the page.
     */
    private void deleteRecording(UserMediaInfo mediaInfo) {
        final UserRecordingInfo recording = mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
        if (recording == null) {
            return;
        }
        final Activity activity = this;
        Dialogs.showDeleteRecordingAlert(this, (dialog, which) -> {
            mLoadingIndicatorView.show();
            mDvrDataManager.deleteRecording(recording.recordingID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "deleteRecording failed", e);
                            mLoadingIndicatorView.hide();
                            Dialogs.showCommonError(activity, -1);
                        }

                        @Override
                        public void onNext(DvrDataManager.DvrDataResult result) {
                            mLoadingIndicatorView.hide();
                            if (result.success) {
                                renderMedia(mediaInfo);
                            } else {
                                Dialogs.showCommonError(activity, result.errorCode);
                            }
                        }
                    });
        });
    }

    /**
     * Watching live starts at the live point: the pause position is cleared, a stored time-shift
     * bookmark is marked (100 ... -1) and a live bookmark is made for this event unless it already
     * has one, in which case only its paused time moves to now.
     */
    private void prepareLiveBookmark(UserMediaInfo mediaInfo) {
        BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        bookMark.setRealPausePosition(0L);
        BookmarkStorage storage = new BookmarkStorage(getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
        TSTVPlayBookmark tstvPlayBookmark = storage.getBookmark();
        if (tstvPlayBookmark != null) {
            storage.putBookmark(new TSTVPlayBookmark(100, tstvPlayBookmark.getChannelId(),
                    tstvPlayBookmark.getBufferSize(), tstvPlayBookmark.getBufferStartTime(), -1L));
        }
        if (bookMark instanceof EmptyBookMark || bookMark instanceof CatchUpBookMark
                || bookMark instanceof RestartTvBookMark) {
            BookMarkUtils.getInstance(App.get()).createPLTVBookmark(mediaInfo.channelId, mediaInfo.mediaID,
                    SharedPreferencesUtil.get().getPauseLiveTvBuffer());
        } else if (bookMark instanceof PLTVBookMark) {
            if (bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                bookMark.updatePausedTimestamp(System.currentTimeMillis());
            } else {
                bookMark.clearOldCreateNewBookMark(mediaInfo.channelId, mediaInfo.mediaID,
                        SharedPreferencesUtil.get().getPauseLiveTvBuffer());
            }
        }
    }

    private void createCatchUpBookmark(UserMediaInfo mediaInfo) {
        BookMarkUtils.getInstance(App.get()).createCatchUpBookMark(mediaInfo.channelId,
                mediaInfo.mediaID,
                mediaInfo.getCatchUpDuration(),
                mediaInfo.startDateTime,
                mediaInfo.endDateTime);
    }

    private void createRestartTvBookmark(UserMediaInfo mediaInfo) {
        BookMarkUtils.getInstance(App.get()).createRestartTvBookMark(mediaInfo.channelId,
                mediaInfo.mediaID,
                SharedPreferencesUtil.get().getRestartTvPausedTimeInMills(),
                mediaInfo.startDateTime,
                mediaInfo.endDateTime);
    }
}
