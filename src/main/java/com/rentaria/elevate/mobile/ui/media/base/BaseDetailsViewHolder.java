/*
 * Drives the action buttons and progress bars of a media details screen, choosing between Watch,
 * Resume, Restart and catch-up Play from the program's availability flags, the clock and the
 * single app-wide bookmark read through BookMarkUtils. bind must run first: it looks up every view
 * this class touches, and most setters and update methods dereference those fields. onMediaUpdated
 * is the entry point: it starts or stops a one-second RxJava poll that keeps the Restart button in
 * step with airing status, then adaptMediaInfo picks a branch by bookmark type. The branches set
 * visibility and labels, then start a progress bar whose per-tick listener rechecks time windows
 * and changes the buttons again when one closes. The three bars, the views and the
 * hideBookmarkProgressWithResumeButton flag are shared state that these listeners read and
 * overwrite.
 */
package com.rentaria.elevate.mobile.ui.media.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.EmptyBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;
import com.rentaria.elevate.mobile.ui.widgets.progress.PLTVProgressBar;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.NotImplementedError;

/**
 * Subclasses can reach the views and context through the protected fields. The per-tick listeners
 * read and write fields such as hideBookmarkProgressWithResumeButton, so changing one branch can
 * change how a later tick on another bar behaves.
 */
public class BaseDetailsViewHolder {

    private static final String TAG = ApplicationUtils.getTag(BaseDetailsViewHolder.class);
    /**
     * Period of the restart-availability poll, given to Observable.interval in milliseconds.
     */
    private static final long ONE_SECOND_IN_MILLS = 1000;

    /**
     * Within this class mContext is only ever set, to LIVE_TV in the constructor.
     */
    public enum SourceContext {
        LIVE_TV,
        DVR,
        VOD
    }

    protected View rootView;

    protected TextView mTextViewSubscribe;
    protected TextView mTextViewRent;
    /**
     * Shows the live position within the airing program, and in some branches a fixed bookmark
     * position set in seconds.
     */
    protected LTVProgressBar baseProgressBar;
    private PLTVProgressBar pltvProgressBar;
    /**
     * Used mainly as a ticker: its listener decides whether Resume or catch-up Play stays visible
     * as time passes.
     */
    private LTVProgressBar mProgressBarResumeButton;
    /**
     * Set in adaptPLTVLogic when a recent bookmark's program has already ended and a fixed base
     * bar is shown. The resume and catch-up tick listeners hide the base bar once when they see
     * it, then reset it to false.
     */
    private boolean hideBookmarkProgressWithResumeButton = false;
    protected TextView mTextViewWatch;
    protected TextView mTextViewWatchAfterRestart;
    protected TextView mTextViewResume;
    protected TextView mTextViewPlayFromStart;
    protected TextView mTextViewAddToMyListAction;
    protected TextView mTextViewRemoveMyListAction;
    protected TextView mTextViewWatchTrailer;
    protected TextView mTextViewMoreEpisodes;
    private ImageView  ivRestart;
    private TextView   tvRestart;
    protected TextView mTextViewRecord;
    protected TextView mTextViewDeleteRecord;
    protected SourceContext mContext;
    protected boolean isTablet;
    /**
     * Holds only the restart-availability interval subscription; created in bind, or lazily in
     * subscribeRestartTvAvailability.
     */
    private CompositeDisposable restartTvDisposable;

    /**
     * Views are not looked up here; until bind runs, every view field is null.
     */
    public BaseDetailsViewHolder(View rootView, boolean isTablet) {
        this.rootView = rootView;
        this.isTablet = isTablet;
        mContext = SourceContext.LIVE_TV;
    }

    /**
     * Define play button click listener
     */
    public void setPlayClickListener(View.OnClickListener listener) {
        // Unlike the optional buttons below, these are dereferenced without a null check, so the
        // layout must contain both ids and bind must already have run.
        mTextViewWatch.setOnClickListener(listener);
        mTextViewWatchAfterRestart.setOnClickListener(listener);
    }

    /**
     * Define subscribe button click listener
     */
    public void setSubscribeClickListener(View.OnClickListener listener) {
        mTextViewSubscribe.setOnClickListener(listener);
    }

    /**
     * Define rent button click listener
     */
    public void setRentClickListener(View.OnClickListener listener) {
        mTextViewRent.setOnClickListener(listener);
    }

    /**
     * Define resume from last bookmark button click listener
     */
    public void setResumeClickListener(View.OnClickListener listener) {
        // Layouts without a Resume button return here instead of throwing; the same pattern guards
        // the other optional buttons below.
        if (mTextViewResume == null) {
            return;
        }
        mTextViewResume.setOnClickListener(listener);
    }

    /**
     * Define play from start button click listener
     */
    public void setPlayFromStartClickListener(View.OnClickListener listener) {
        if (mTextViewPlayFromStart == null) {
            return;
        }
        mTextViewPlayFromStart.setOnClickListener(listener);
    }

    /**
     * Define "Add to my list" button click listener
     */
    public void setAddToMyListClickListener(View.OnClickListener listener) {
        if (mTextViewAddToMyListAction == null) {
            return;
        }
        mTextViewAddToMyListAction.setOnClickListener(listener);
    }

    /**
     * Define "Remove from my list" button click listener
     */
    public void setRemoveFromMyListClickListener(View.OnClickListener listener) {
        if (mTextViewRemoveMyListAction == null) {
            return;
        }
        mTextViewRemoveMyListAction.setOnClickListener(listener);
    }

    /**
     * Define "Watch trailer" button click listener
     */
    public void setPlayTrailerClickListener(View.OnClickListener listener) {
        if (mTextViewWatchTrailer == null) {
            return;
        }
        mTextViewWatchTrailer.setOnClickListener(listener);
    }

    /**
     * Define "More episodes" button click listener
     */
    public void setMoreEpisodesClickListener(View.OnClickListener listener) {
        if (mTextViewMoreEpisodes == null) {
            return;
        }
        mTextViewMoreEpisodes.setOnClickListener(listener);
    }

    /**
     * Define "Restart" button click listener
     */
    public void setRestartClickListener(View.OnClickListener listener) {
        // No null check: the layout must contain the restart button.
        tvRestart.setOnClickListener(listener);
    }

    public void setRecordClickListener(View.OnClickListener listener) {
        mTextViewRecord.setOnClickListener(listener);
    }

    public void setDeleteRecordClickListener(View.OnClickListener listener) {
        mTextViewDeleteRecord.setOnClickListener(listener);
    }

    /**
     * Must run before any listener setter or onMediaUpdated. findViewById returns null for ids
     * missing from the layout, which only the null-checked setters tolerate.
     */
    public void bind() {
        mTextViewSubscribe = (TextView) rootView.findViewById(R.id.button_subscribe);
        mTextViewRent = (TextView) rootView.findViewById(R.id.button_rent);
        baseProgressBar = (LTVProgressBar) rootView.findViewById(R.id.progress_play);
        pltvProgressBar = (PLTVProgressBar) rootView.findViewById(R.id.progress_pltv);
        mProgressBarResumeButton = (LTVProgressBar) rootView.findViewById(R.id.progress_resume);

        mTextViewWatch = (TextView) rootView.findViewById(R.id.button_watch);
        mTextViewWatchAfterRestart = rootView.findViewById(R.id.button_watch_after_restart);
        mTextViewResume = (TextView) rootView.findViewById(R.id.button_resume);
        mTextViewPlayFromStart = (TextView) rootView.findViewById(R.id.button_play_from_start);
        mTextViewAddToMyListAction = (TextView) rootView.findViewById(R.id.button_add_to_my_list_action);
        mTextViewRemoveMyListAction = (TextView) rootView.findViewById(R.id.button_remove_from_my_list_action);
        mTextViewWatchTrailer = (TextView) rootView.findViewById(R.id.button_watch_trailer);
        mTextViewMoreEpisodes = (TextView) rootView.findViewById(R.id.button_more_episodes);
        ivRestart = rootView.findViewById(R.id.icon_restart);
        tvRestart = rootView.findViewById(R.id.button_restart);
        mTextViewRecord = rootView.findViewById(R.id.button_record);
        mTextViewDeleteRecord = rootView.findViewById(R.id.button_delete_record);
        // Container for the restart poll; onStop and onMediaUpdated clear it.
        restartTvDisposable = new CompositeDisposable();
    }

    /**
     * Only the restart poll is cancelled here. The progress bars are stopped at the start of each
     * adaptMediaInfo run.
     */
    public void onStop() {
        if (restartTvDisposable != null) {
            restartTvDisposable.clear();
        }
    }

    /**
     * The poll runs only while restart TV is available and the program airs. Otherwise any running
     * poll is cleared and the restart controls hidden before adaptMediaInfo, which may show them
     * again, for example as a catch-up Play button.
     */
    protected void onMediaUpdated(UserMediaInfo mediaInfo) {
        if (mediaInfo.isRestartTvAvailable() && mediaInfo.isAiring()) {
            subscribeRestartTvAvailability(mediaInfo);
        } else {
            if (restartTvDisposable != null) {
                restartTvDisposable.clear();
            }

            ivRestart.setVisibility(View.GONE);
            tvRestart.setVisibility(View.GONE);
        }

        adaptMediaInfo(mediaInfo);
    }

    /**
     * Channel updates only hide the restart controls; no bookmark or progress logic runs for a
     * channel.
     */
    protected void onUpdateChannel(UserChannelInfo info) {
        ivRestart.setVisibility(View.GONE);
        tvRestart.setVisibility(View.GONE);
    }


    /**
     * Stops all three bars first so tick listeners left from a previous media stop firing, then
     * hides both progress bars. It then dispatches on availability and bookmark type: restart TV
     * with a RestartTvBookMark, catch-up by bookmark subtype, or plain Pause Live TV handling.
     */
    private void adaptMediaInfo(@NonNull UserMediaInfo mediaInfo) {
        mProgressBarResumeButton.stop();
        pltvProgressBar.stop();
        baseProgressBar.stop();

        pltvProgressBar.setVisibility(View.INVISIBLE);
        baseProgressBar.setVisibility(View.INVISIBLE);

        BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        // Length of the window, in milliseconds, in which a bookmark still counts as resumable.
        // The branches test it as current time minus bookmark time against this value.
        long pltvBookmarkDelay = bookMark.getPauseTVBuffer();

        if (mediaInfo.isRestartTvAvailable() && bookMark instanceof RestartTvBookMark) {
            if (mediaInfo.isAiring()) {
                // A bookmark on this media while airing shows the paused position on the PLTV bar.
                // Any other bookmark falls back to PLTV logic with no bookmark.
                if (bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                    adaptRestartTvLogic(mediaInfo, pltvBookmarkDelay);
                } else {
                    adaptPLTVLogic(mediaInfo, false, pltvBookmarkDelay);
                }
            } else {
                // For a program no longer airing, the restart button becomes a Play button shown
                // only to subscribers; ivRestart is left as the caller set it.
                tvRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources()
                        .getDrawable(R.drawable.play_icon), null, null);
                tvRestart.setText(tvRestart.getResources().getText(R.string.play));
                adaptPLTVLogic(mediaInfo, false, pltvBookmarkDelay);
            }
        } else if (mediaInfo.isCatchUpTvAvailable()) {
            // Catch-up playback needs both a subscription and the program still being inside its
            // catch-up window.
            boolean isCanPlayCatchUp = mediaInfo.isSubscribed && mediaInfo.isMediaCanBeCatchUpped();

            tvRestart.setVisibility(isCanPlayCatchUp ? View.VISIBLE : View.GONE);
            ivRestart.setVisibility(isCanPlayCatchUp ? View.VISIBLE : View.GONE);

            // With no bookmark the Resume button is hidden and the restart button is shown as
            // Play.
            if (bookMark instanceof EmptyBookMark) {
                mTextViewResume.setVisibility(View.GONE);
                tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources()
                        .getDrawable(R.drawable.play_icon), null, null);
                tvRestart.setText(tvRestart.getResources().getText(R.string.play));
                tvRestart.setVisibility(isCanPlayCatchUp ? View.VISIBLE : View.GONE);

                adaptPLTVLogic(mediaInfo, false, pltvBookmarkDelay);
            } else if (bookMark instanceof PLTVBookMark) {
                tvRestart.setVisibility(isCanPlayCatchUp ? View.VISIBLE : View.GONE);
                // PLTV handling receives whether the PLTV bookmark belongs to this media.
                adaptPLTVLogic(mediaInfo, bookMark.isMediaBookMarked(mediaInfo.mediaID), pltvBookmarkDelay);
            } else if (bookMark instanceof CatchUpBookMark) {
                // media bookmarked
                if (bookMark.isMediaBookMarked(mediaInfo.mediaID)) {
                    // This media is bookmarked for catch-up.
                    adaptCatchUpLogic(mediaInfo, pltvBookmarkDelay);

                } else if (isCanPlayCatchUp) {
                    // show icon Play instead of Restart ...
                    tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources()
                            .getDrawable(R.drawable.play_icon), null, null);
                    tvRestart.setText(tvRestart.getResources().getText(R.string.play));

                    // Catch-up is playable but not bookmarked: Watch channel is offered through
                    // the after-restart button, and the catch-up ticker takes over the restart
                    // button.
                    mTextViewWatch.setVisibility(View.GONE);
                    mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.player_button_title_watch_channel));
                    mTextViewWatchAfterRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);

                    // catch up progress
                    runCatchUpProgress(mediaInfo);
                } else {
                    // Neither bookmarked nor playable as catch-up: PLTV handling with no bookmark,
                    // with the delay taken from the stored preference rather than from the
                    // bookmark.
                    adaptPLTVLogic(mediaInfo, false, SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                }
            } else {
                // Any other bookmark type is only logged; the button state set above stays as it
                // is.
                Log.e(TAG, "DetailPageViewHolder", new NotImplementedError());
            }
        } else {
            // Neither restart nor catch-up is available, so the restart controls are hidden and
            // only PLTV logic applies.
            tvRestart.setVisibility(View.GONE);
            ivRestart.setVisibility(View.GONE);

            // pltv logic
            adaptPLTVLogic(mediaInfo, bookMark.isMediaBookMarked(mediaInfo.mediaID), pltvBookmarkDelay);
        }
    }

    /**
     * Shows the paused position of a restart-TV bookmark as secondary progress on the PLTV bar and
     * offers Watch live. Each tick re-checks whether the pause point still lies in the program; if
     * not, it clears the app-wide bookmark and removes the bar.
     */
    private void adaptRestartTvLogic(@NonNull UserMediaInfo mediaInfo, long pltvBookmarkDelay) {
        // show icon restart ...
        tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources()
                .getDrawable(R.drawable.ic_restart_details), null, null);

        long bookmarkTime;
        bookmarkTime = BookMarkUtils.getInstance(App.get()).getBookMark().
                getPauseCurrentTimeTimestampPoint();
        // Offset of the pause point from program start, e.g. start 1,000,000 and pause point
        // 1,750,000 give 750,000 ms.
        bookmarkTime -= mediaInfo.startDateTime;

        // A pause point before program start clamps to 0, so the secondary progress is never
        // negative.
        bookmarkTime = Math.max(bookmarkTime, 0);
        // Converted to whole seconds: 750,000 ms becomes 750.
        int secondary = (int) TimeUnit.MILLISECONDS.toSeconds(bookmarkTime);

        pltvProgressBar.setVisibility(View.VISIBLE);
        mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources()
                .getString(R.string.fragment_media_live_details_button_watch_live));
        mTextViewWatchAfterRestart.setVisibility(View.VISIBLE);
        mTextViewWatch.setVisibility(View.GONE);

        showBaseProgress(mediaInfo);

        // isStillPlaying reads the pause point again on every tick, so a bookmark changed or
        // cleared elsewhere is picked up without a new onMediaUpdated.
        pltvProgressBar.setProgressListener(progress -> {
            if (isStillPlaying(mediaInfo)) {
                Log.d(TAG, "adaptRestartTvLogic progress media valid - still playing");
                mTextViewResume.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "adaptRestartTvLogic progress media isn't playing");
                mTextViewResume.setVisibility(View.GONE);
                // Clears the shared bookmark for the whole app, not only for this screen, then
                // detaches and stops the bar so this branch runs once.
                BookMarkUtils.getInstance(App.get()).clear();
                pltvProgressBar.setProgressListener(null);
                pltvProgressBar.stop();

                pltvProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        // The int cast holds for program lengths up to Integer.MAX_VALUE milliseconds, about 24.8
        // days.
        pltvProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
        pltvProgressBar.setSecondaryProgress(secondary);
        pltvProgressBar.startUpdate();
    }

    /**
     * Depends only on the stored pause point, not on the clock. Both bounds are inclusive, so a
     * pause point exactly at start or end counts as still playing.
     */
    private boolean isStillPlaying(@NonNull UserMediaInfo mediaInfo) {
        long bookmarkTime = BookMarkUtils.getInstance(App.get()).getBookMark()
                .getPauseCurrentTimeTimestampPoint();
        return bookmarkTime >= mediaInfo.startDateTime && bookmarkTime <= mediaInfo.endDateTime;
    }

    /**
     * Reached from adaptMediaInfo only when a catch-up bookmark belongs to this media. A future
     * program offers only Watch channel; otherwise Restart is shown and the catch-up bookmark
     * ticker started.
     */
    protected void adaptCatchUpLogic(@NonNull UserMediaInfo mediaInfo, final long pltvBookmarkDelay) {
        Log.d(TAG, "adaptCatchUpLogic: not airing");

        Log.d(TAG, "adaptCatchUpLogic: bookmark exist");

        boolean isFutureProgram = mediaInfo.isFutureProgram();
        if (isFutureProgram) {
            mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
            mTextViewWatch.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
            mTextViewWatchAfterRestart.setVisibility(View.GONE);
            tvRestart.setVisibility(View.GONE);
            ivRestart.setVisibility(View.GONE);

            Log.d(TAG, "adaptCatchUpLogic: is future program");
        } else {
            // show icon restart ...
            ivRestart.setVisibility(View.VISIBLE);
            tvRestart.setText(R.string.restart);
            tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext()
                    .getResources().getDrawable(R.drawable.ic_restart_details), null, null);
            tvRestart.setVisibility(View.VISIBLE);
            Log.d(TAG, "adaptCatchUpLogic: is not a future program");

            int progress = (int) BookMarkUtils.getInstance(App.get()).getBookMark()
                    .getPauseCurrentTimeTimestampPoint();
            // The base bar's maximum is the program length in milliseconds.
            baseProgressBar.setMax((int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
            baseProgressBar.setProgress(progress);
            baseProgressBar.setVisibility(View.VISIBLE);
            runCatchUpBookMarkProgress(mediaInfo, pltvBookmarkDelay);
        }
    }

    /**
     * Clearing first means a repeated call replaces the running poll instead of adding a second
     * one. With an initial delay of 0 the first tick comes at once, then one per second; ticks
     * arrive on the main thread because they change views.
     */
    private void subscribeRestartTvAvailability(@NonNull final UserMediaInfo mediaInfo) {
        if (restartTvDisposable == null) {
            restartTvDisposable = new CompositeDisposable();
        }
        restartTvDisposable.clear();

        restartTvDisposable.add(
                Observable.interval(0, ONE_SECOND_IN_MILLS, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long progress) {
                                Log.d(TAG, "subscribeRestartTvAvailability: progress = ");
                                if (mediaInfo.isAiring() && mediaInfo.isRestartTvAvailable()) {
                                    // The restart controls are shown only to subscribers.
                                    boolean canRestart = mediaInfo.isSubscribed;
                                    ivRestart.setVisibility(canRestart ? View.VISIBLE : View.GONE);
                                    // show icon restart ...
                                    tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources()
                                            .getDrawable(R.drawable.ic_restart_details), null, null);
                                    tvRestart.setText(tvRestart.getResources().getString(R.string.restart));
                                    tvRestart.setVisibility(canRestart ? View.VISIBLE : View.GONE);
                                } else {
                                    // Disposes this same subscription from inside onNext, so the
                                    // poll stops itself once the program ends or restart becomes
                                    // unavailable.
                                    restartTvDisposable.clear();
                                    tvRestart.setVisibility(View.GONE);
                                    ivRestart.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "subscribeRestartTvAvailability: on Complete ");
                            }
                        }));
    }

    /**
     * Shows the restart button as Play and uses the resume-button bar as a ticker over the
     * catch-up window. Each tick checks whether the program can still be caught up; when it
     * cannot, the restart controls and the base bar are hidden.
     */
    private void runCatchUpProgress(UserMediaInfo mediaInfo) {
        tvRestart.setText(tvRestart.getResources().getText(R.string.play));
        tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext().getResources().
                getDrawable(R.drawable.play_icon), null, null);
        tvRestart.setVisibility(View.VISIBLE);
        mProgressBarResumeButton.setProgressListener(progress -> {
            if (mediaInfo.isMediaCanBeCatchUpped()) {
                tvRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                Log.d(TAG, "DetailPageViewHolder: runCatchUpProgress resume  progress is running = true, visible");
            } else {
                Log.d(TAG, "DetailPageViewHolder: runCatchUpProgress resume  progress is running = true, invisible");
                // Hides the fixed bookmark bar once if adaptPLTVLogic asked for it, then resets
                // the flag.
                if (hideBookmarkProgressWithResumeButton) {
                    baseProgressBar.setVisibility(View.INVISIBLE);
                    hideBookmarkProgressWithResumeButton = false;
                }

                tvRestart.setVisibility(View.GONE);
                ivRestart.setVisibility(View.GONE);
                baseProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        // The window ends now and reaches back one catch-up duration, e.g. a 7,200,000 ms duration
        // starts the bar two hours ago with a length of 7,200,000.
        mProgressBarResumeButton.setup(System.currentTimeMillis() - mediaInfo.getCatchUpDuration(),
                (int) mediaInfo.getCatchUpDuration());
        mProgressBarResumeButton.startUpdate();
    }

    /**
     * Offers Resume for a catch-up bookmark, with Watch channel on the after-restart button for
     * subscribers. The ticker reverts to a plain Watch channel state once the program leaves its
     * catch-up window.
     */
    private void runCatchUpBookMarkProgress(@NonNull UserMediaInfo mediaInfo, final long pltvBookmarkDelay) {
        // On tablets the details-page subclass labels Resume as Play.
        if (this instanceof DetailPageViewHolder && isTablet) {
            mTextViewResume.setText(R.string.play);
        }
        mTextViewResume.setVisibility(View.VISIBLE);
        mTextViewWatch.setVisibility(View.GONE);
        mTextViewWatchAfterRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
        mTextViewWatchAfterRestart.setText(mTextViewWatch.getResources()
                .getString(R.string.player_button_title_watch_channel));
        tvRestart.setVisibility(View.VISIBLE);
        ivRestart.setVisibility(View.VISIBLE);

        // While the program is still catch-uppable the tick only logs. Once it is not, Resume and
        // the restart controls are hidden and the main Watch button is offered to subscribers.
        mProgressBarResumeButton.setProgressListener(progress -> {
            Log.d(TAG, "DetailPageViewHolder: runCatchUpBookMarkProgress " + progress + "  max= " + mProgressBarResumeButton.getMax());
            if (mediaInfo.isMediaCanBeCatchUpped()) {
                Log.d(TAG, "DetailPageViewHolder: runCatchUpBookMarkProgress resume  progress is running = true, visible");
            } else {
                Log.d(TAG, "DetailPageViewHolder: runCatchUpBookMarkProgress resume  progress is running = true, invisible");
                if (hideBookmarkProgressWithResumeButton) {
                    baseProgressBar.setVisibility(View.INVISIBLE);
                    hideBookmarkProgressWithResumeButton = false;
                }

                mTextViewWatch.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
                mTextViewWatchAfterRestart.setVisibility(View.GONE);
                tvRestart.setVisibility(View.GONE);
                ivRestart.setVisibility(View.GONE);
                mTextViewResume.setVisibility(View.GONE);
            }
        });

        mProgressBarResumeButton.setup(System.currentTimeMillis() - mediaInfo.getCatchUpDuration(),
                (int) mediaInfo.getCatchUpDuration());
        mProgressBarResumeButton.startUpdate();
    }

    /**
     * Core state choice from the shared bookmark's pause point, the clock and the program window.
     * With Pause Live TV available it branches on whether this media is bookmarked and whether it
     * airs now. Without it, only the live-or-not split applies and Resume is hidden.
     * bookmarkChannelID is only logged.
     */
    private void adaptPLTVLogic(@NonNull UserMediaInfo mediaInfo, boolean isBookMark, final long pltvBookmarkDelay) {
        long bookMarkTime = BookMarkUtils.getInstance(App.get()).getBookMark().
            getPauseCurrentTimeTimestampPoint();

        long currentTimeMillis = System.currentTimeMillis();
        String bookmarkChannelID = BookMarkUtils.getInstance(App.get()).getBookMark().getChannelId();

        Log.d(TAG, "DetailPageViewHolder: bookMarkTime " + bookMarkTime);
        Log.d(TAG, "DetailPageViewHolder: bookmarkChannelId = " + bookmarkChannelID);
        Log.d(TAG, "DetailPageViewHolder: event channelId = " + mediaInfo.channelId);

        // Not airing: both watch buttons read Watch channel before any branch below changes
        // visibility.
        if (!mediaInfo.isAiring()) {
            mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
            mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.player_button_title_watch_channel));
        }

        if (mediaInfo.isPauseLiveTvAvailable()) {
            if (isBookMark) {
                // Starts the resume ticker before the branches below, so Resume visibility keeps
                // updating whatever they show.
                showResumeButtonProgressBar(mediaInfo, bookMarkTime, pltvBookmarkDelay);
                mTextViewWatch.setVisibility(View.GONE);
                mTextViewWatchAfterRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                // A pause point before program start, e.g. start 1,000,000 and bookmark 900,000
                // giving -100,000, is not shown yet; a timer waits for it to age out.
                if ((bookMarkTime - mediaInfo.startDateTime) < 0) { // less than zero then wait to validate bookmark
                    startBookmarkValidationTimer(mediaInfo, bookMarkTime, pltvBookmarkDelay);
                } else {
                    if (currentTimeMillis >= mediaInfo.startDateTime && currentTimeMillis <= mediaInfo.endDateTime) {
                        // A recent bookmark in a live program shows the PLTV bar, e.g. delay
                        // 3,600,000 and bookmark 600,000 ms old; once the bookmark is older than
                        // the delay, the live base bar is shown.
                        if ((currentTimeMillis - bookMarkTime) < pltvBookmarkDelay) {
                            pltvProgressBar.setVisibility(View.VISIBLE);
                            baseProgressBar.setVisibility(View.INVISIBLE);
                            showPLTVProgress(mediaInfo, pltvBookmarkDelay);
                        } else {
                            pltvProgressBar.setVisibility(View.INVISIBLE);
                            baseProgressBar.setVisibility(View.VISIBLE);
                            showBaseProgress(mediaInfo);
                        }
                    } else {
                        // The program is no longer live: Restart is offered when subscribed and
                        // still catch-uppable.
                        if (mediaInfo.isSubscribed && mediaInfo.isMediaCanBeCatchUpped()) {
                            // show icon restart ...
                            tvRestart.setText(R.string.restart);
                            tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext()
                                    .getResources().getDrawable(R.drawable.ic_restart_details), null, null);
                            tvRestart.setVisibility(View.VISIBLE);
                        }

                        if ((currentTimeMillis - bookMarkTime) < pltvBookmarkDelay) {
                            // The resume ticker hides this fixed bar once the bookmark expires.
                            hideBookmarkProgressWithResumeButton = true;
                            // Strict bounds: a bookmark exactly at program start or end shows no
                            // bar.
                            if (mediaInfo.startDateTime < bookMarkTime && bookMarkTime < mediaInfo.endDateTime) {
                                // Fixed bar in seconds, e.g. a 3,600,000 ms program gives max
                                // 3600, and a bookmark 900,000 ms in gives progress 900.
                                baseProgressBar.setMax((int) TimeUnit.MILLISECONDS.toSeconds(mediaInfo.endDateTime - mediaInfo.startDateTime));
                                baseProgressBar.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(bookMarkTime - mediaInfo.startDateTime));
                                baseProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                baseProgressBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            pltvProgressBar.setVisibility(View.INVISIBLE);
                            baseProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else if (isMediaInBroadcasting(mediaInfo)) {  // media is in broadcasting
                mTextViewWatchAfterRestart.setVisibility(View.GONE);
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
                mTextViewWatch.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                baseProgressBar.setVisibility(View.VISIBLE);
                pltvProgressBar.setVisibility(View.INVISIBLE);
                showBaseProgress(mediaInfo);

            } else {
                // Neither bookmarked nor live: Watch channel goes on the after-restart button for
                // subscribers.
                mTextViewWatch.setVisibility(View.GONE);
                mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.player_button_title_watch_channel));
                mTextViewWatchAfterRestart.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                pltvProgressBar.setVisibility(View.INVISIBLE);
                // Detached and stopped so no earlier base-bar callback changes these buttons
                // later.
                baseProgressBar.setProgressListener(null);
                baseProgressBar.stop();
                baseProgressBar.setVisibility(View.INVISIBLE);
                // In the PLTV branch the catch-up ticker needs a subscription; in the non-PLTV
                // branch below it does not.
                if (mediaInfo.isSubscribed && mediaInfo.isCatchUpTvAvailable()) {
                    runCatchUpProgress(mediaInfo);
                }
            }
        } else { //catch up, PLTV isn't available
            mTextViewResume.setVisibility(View.GONE);

            if (isMediaInBroadcasting(mediaInfo)) { // media is in broadcasting
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
                mTextViewWatch.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                mTextViewWatchAfterRestart.setVisibility(View.GONE);
                // With Pause Live TV unavailable this selects the base bar.
                switchProgressBarVisibility(mediaInfo);
                showBaseProgress(mediaInfo);
            } else {
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
                mTextViewWatch.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                mTextViewWatchAfterRestart.setVisibility(View.GONE);
                baseProgressBar.setProgressListener(null);
                baseProgressBar.stop();
                baseProgressBar.setVisibility(View.INVISIBLE);
                if (mediaInfo.isCatchUpTvAvailable()) {
                    runCatchUpProgress(mediaInfo);
                }
            }
        }
    }

    /**
     * Helper util, indicates whether media is in the Live TV in Now
     */
    private Boolean isMediaInBroadcasting(@NonNull UserMediaInfo mediaInfo) {
        long currentTime = System.currentTimeMillis();
        return currentTime >= mediaInfo.startDateTime && currentTime <= mediaInfo.endDateTime;
    }

    /**
     * The base bar spans the whole program. Each tick only logs while the program is live; once it
     * ends, the tick switches to Watch channel, detaches itself and stops the bar, so this runs
     * once.
     */
    private void showBaseProgress(@NonNull UserMediaInfo mediaInfo) {
        // progress listener
        baseProgressBar.setProgressListener(progress -> {
            if (isMediaInBroadcasting(mediaInfo)) {
                Log.d(TAG, "DetailPageViewHolder: base progress is running = true");
            } else {
                mTextViewWatch.setVisibility(View.VISIBLE);
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
                mTextViewWatchAfterRestart.setVisibility(View.GONE);
                baseProgressBar.setProgressListener(null);
                baseProgressBar.stop();
                baseProgressBar.setVisibility(View.INVISIBLE);
                Log.d(TAG, "DetailPageViewHolder: base progress is running = false");
            }
        });

        // Setting up again replaces the previous range, so this is also how
        // startBookmarkValidationTimer switches the bar to live mode.
        baseProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
        baseProgressBar.startUpdate();
    }

    /**
     * Shows the pause point as secondary progress on the PLTV bar. Each tick checks two things:
     * whether the program is live, and whether the bookmark is younger than the delay. The four
     * combinations decide between PLTV progress, live base progress, a fixed base bar or no bar.
     */
    private void showPLTVProgress(@NonNull UserMediaInfo mediaInfo, final long pltvBookmarkDelay) {
        long bookmarkTime;

        // With server-side TSTV the pause point comes from the bookmark stored in the
        // BOOKMARK_PREF preferences; otherwise from the shared bookmark.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            BookmarkStorage bookmarkStorage = new BookmarkStorage(rootView.getContext().
                    getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
            TSTVPlayBookmark tstvPlayBookmark = bookmarkStorage.getBookmark();

            // The stored position is added to program start as a millisecond offset, e.g.
            // 1,000,000 + 300,000 = 1,300,000. No stored bookmark gives 0, so current time minus
            // bookmark exceeds any realistic delay and the first tick treats the bookmark as
            // expired.
            bookmarkTime = (tstvPlayBookmark != null) ? mediaInfo.startDateTime + tstvPlayBookmark.getRealPausePosition() : 0L;
        } else {
            bookmarkTime = BookMarkUtils.getInstance(App.get()).getBookMark()
                    .getPauseCurrentTimeTimestampPoint();
        }

        // Offset from program start in whole seconds, clamped at 0.
        int secondary = (int) TimeUnit.MILLISECONDS.toSeconds(Math.max(bookmarkTime - mediaInfo.startDateTime, 0));

        pltvProgressBar.setProgressListener(progress -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime >= mediaInfo.startDateTime && currentTime <= mediaInfo.endDateTime) {
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
                mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.fragment_media_live_details_button_watch_live));

                Log.d(TAG, "DetailPageViewHolder: pltv progress media valid");
                if ((currentTime - bookmarkTime) < pltvBookmarkDelay) {
                    Log.d(TAG, "DetailPageViewHolder: pltv progress bookmark valid");
                } else {
                    // The bookmark aged out during the live program: PLTV progress is reset and
                    // removed, and the live base bar takes over through showBaseProgress.
                    mTextViewResume.setVisibility(View.GONE);
                    pltvProgressBar.setProgressListener(null);
                    pltvProgressBar.stop();
                    pltvProgressBar.setProgress(0);
                    mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
                    mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
                    pltvProgressBar.setVisibility(View.INVISIBLE);
                    baseProgressBar.setVisibility(View.VISIBLE);

                    Log.d(TAG, "DetailPageViewHolder: pltv progress bookmark isn't  valid");

                    // show base progress listener with top text
                    showBaseProgress(mediaInfo);
                }
            } else {
                Log.d(TAG, "DetailPageViewHolder: pltv progress media isn't  valid");
                mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.player_button_title_watch_channel));
                mTextViewWatchAfterRestart.setText(mTextViewWatchAfterRestart.getResources().getString(R.string.player_button_title_watch_channel));

                // The program has ended but the bookmark is still recent, so a fixed base bar in
                // seconds shows where it was paused.
                if ((currentTime - bookmarkTime) < pltvBookmarkDelay) {
                    Log.d(TAG, "DetailPageViewHolder: pltv progress media isn't  valid and bookmark valid");
                    pltvProgressBar.setVisibility(View.INVISIBLE);
                    baseProgressBar.setMax((int) TimeUnit.MILLISECONDS.toSeconds(mediaInfo.endDateTime - mediaInfo.startDateTime));
                    baseProgressBar.setProgress((int) TimeUnit.MILLISECONDS.toSeconds(bookmarkTime - mediaInfo.startDateTime));
                    baseProgressBar.setVisibility(View.VISIBLE);
                } else {
                    // Both windows closed: the PLTV listener detaches and both bars are hidden.
                    Log.d(TAG, "DetailPageViewHolder: pltv progress media isn't  valid and bookmark isn't valid");
                    pltvProgressBar.setProgressListener(null);
                    pltvProgressBar.stop();
                    pltvProgressBar.setVisibility(View.INVISIBLE);
                    baseProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        pltvProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
        pltvProgressBar.setSecondaryProgress(secondary);
        pltvProgressBar.startUpdate();
    }

    /**
     * Used when the pause point precedes program start. The base bar ticks over the program while
     * the bookmark is younger than the delay. Once it ages out, showBaseProgress sets up the bar
     * again, with a new listener, as live progress. E.g. with a delay of 1,800,000 the switch
     * happens at bookmark time plus 1,800,000.
     */
    private void startBookmarkValidationTimer(@NonNull final UserMediaInfo mediaInfo,
                                              long bookmarkTime, final long pltvBookmarkDelay) {

        baseProgressBar.setProgressListener(progress -> {
            long currentTime = System.currentTimeMillis();

            if ((currentTime - bookmarkTime) < pltvBookmarkDelay) {
                Log.d(TAG, "DetailPageViewHolder:  bookmark validation progress is running = true");
            } else {
                baseProgressBar.stop();
                showBaseProgress(mediaInfo);
                baseProgressBar.setVisibility(View.VISIBLE);
                Log.d(TAG, "DetailPageViewHolder:  bookmark validation progress is running = false");
            }
        });

        baseProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
        baseProgressBar.startUpdate();
    }

    /**
     * Keeps Resume visible while the bookmark is recent. The ticker range runs one delay past
     * program end, e.g. a 3,600,000 ms program with a 1,800,000 delay gives 5,400,000. Once the
     * bookmark expires, Resume is hidden, and subscribers get catch-up Play if the program can
     * still be caught up.
     */
    private void showResumeButtonProgressBar(@NonNull UserMediaInfo mediaInfo, long bookmarkTime,
                                             final long pltvBookmarkDelay) {
        // resume button
        mProgressBarResumeButton.setProgressListener(progress -> {
            // The server-side bookmark is re-read on every tick, so a pause position saved while
            // the screen is open replaces the captured time.
            long updatedBookmarkTime = bookmarkTime;
            if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                Log.w(TAG, "Get bookmark to get pause position to know whether show Resume button");

                TSTVPlayBookmark tstvPlayBookmark = new BookmarkStorage(
                        rootView.getContext().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE)
                ).getBookmark();

                if (tstvPlayBookmark != null) {
                    Log.w(TAG, "bookmark: " + tstvPlayBookmark.toString());
                    updatedBookmarkTime = mediaInfo.startDateTime + tstvPlayBookmark.getRealPausePosition();
                }
            }

            // Inclusive bound: a bookmark exactly one delay old still shows Resume, while the
            // other checks use a strict less-than.
            if ((System.currentTimeMillis() - updatedBookmarkTime) <= pltvBookmarkDelay) {
                mTextViewResume.setVisibility(mediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
                Log.d(TAG, "DetailPageViewHolder: resume  progress is running = true, visible");
            } else {
                Log.d(TAG, "DetailPageViewHolder: resume  progress is running = true, invisible");
                if (hideBookmarkProgressWithResumeButton) {
                    baseProgressBar.setVisibility(View.INVISIBLE);
                    hideBookmarkProgressWithResumeButton = false;
                }

                // bookmark expired - offer catch up playback instead
                if (mediaInfo.isSubscribed && mediaInfo.isMediaCanBeCatchUpped()) {
                    ivRestart.setVisibility(View.VISIBLE);
                    tvRestart.setVisibility(View.VISIBLE);
                    tvRestart.setText(R.string.fragment_media_details_button_play);
                    tvRestart.setCompoundDrawablesWithIntrinsicBounds(null, tvRestart.getContext()
                            .getResources().getDrawable(R.drawable.play_icon), null, null);
                    // Starts the catch-up ticker, which installs its own listener on this same
                    // resume-button bar.
                    runCatchUpProgress(mediaInfo);
                }

                mTextViewResume.setVisibility(View.GONE);
            }
        });

        mProgressBarResumeButton.setup(mediaInfo.startDateTime,
                (int) (mediaInfo.endDateTime - mediaInfo.startDateTime + pltvBookmarkDelay));
        mProgressBarResumeButton.setup(mediaInfo.startDateTime,
                (int) (mediaInfo.endDateTime - mediaInfo.startDateTime + pltvBookmarkDelay));
        mProgressBarResumeButton.startUpdate();
    }

    /**
     * Switches the visibility of the progress bar between base and PLTV
     * Hide base progress and display PLTV progress (media is airing and Pause Live TV is available)
     */

    private void switchProgressBarVisibility(UserMediaInfo userMediaInfo) {
        if (userMediaInfo.isPauseLiveTvAvailable()) {
            // show pltv and hide base progress
            baseProgressBar.setVisibility(View.INVISIBLE);
            pltvProgressBar.setVisibility(View.VISIBLE);
        } else {
            // hide pltv and show base progress
            baseProgressBar.setVisibility(View.VISIBLE);
            pltvProgressBar.setVisibility(View.INVISIBLE);
        }
    }

}
