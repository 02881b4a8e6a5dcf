/*
 * Hosts full-screen playback. The static start methods refuse to launch while extra displays are
 * attached and put the asset, product sub type and offset into the intent; onCreate then picks the
 * matching player fragment, posts its opening analytics metric and attaches the fragment under
 * R.id.root. Channel and program callbacks either update the current fragment in place or replace
 * it with a new live or restart fragment under the same tag. On API 26 and later, leaving the app
 * switches to picture-in-picture, where a single play or pause remote action returns through a
 * broadcast receiver and a player listener keeps that action in step with playback. When
 * picture-in-picture ends, an ad metric is posted and a later finish removes the task and brings
 * the launcher task forward. The selected media sits in a static field that all instances share.
 */
package com.rentaria.elevate.mobile.ui.playback;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricDvrEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricLiveTvEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricVodEvent;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerAdapterListener;
import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.playback.tv.ChannelOptionsCallBack;
import com.rentaria.elevate.mobile.ui.playback.tv.FragmentTvPlayer;
import com.rentaria.elevate.mobile.ui.playback.tv.ProgramTransfer;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrFragment;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvFragment;
import com.rentaria.elevate.mobile.ui.playback.vod.VodFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class PlayerActivity extends CommonBaseActivity implements ChannelOptionsCallBack, ProgramTransfer {
    /**
     * Event name sent with the ad ID and content type when an ad seen during picture-in-picture is
     * reported.
     */
    public static String METRIC_ADINSERT_WATCHED = "ADW";
    /**
     * Set when picture-in-picture ends; finish then removes this task and brings the launcher task
     * forward instead of finishing normally.
     */
    boolean mBackstackLost = false;
    FragmentBasePlayer mFragmentBasePlayer;
    UserMediaInfo mMediaInfo;
    private static final String TAG = ApplicationUtils.getTag(PlayerActivity.class);
    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    /**
     * Keeps the single picture-in-picture action opposite to the playback state. It is added in
     * onStart and removed in onDestroy, and outside picture-in-picture it does nothing beyond the
     * base behaviour.
     */
    private final ExoPlayerAdapterListener exoPlayerAdapterListener = new ExoPlayerAdapterListener() {
        @Override
        public void onMediaResumed() {
            super.onMediaResumed();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // update pause button
                if (isInPictureInPictureMode()) {
                    updatePictureInPictureActions(R.drawable.pause, "pause", CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
                }
            }
        }

        @Override
        public void onMediaPaused() {
            super.onMediaPaused();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // update play button
                if (isInPictureInPictureMode()) {
                    updatePictureInPictureActions(R.drawable.play_icon, "play", CONTROL_TYPE_PLAY, REQUEST_PLAY);
                }
            }
        }
    };

    /**
     * Static, so the last chosen media stays readable after this activity ends; startActivity sets
     * it before launch and onCreate sets it again from the intent.
     */
    private static UserMediaInfo mSelectedMediaInfo;

    /**
     * Shows a dialog instead of starting while more than one display is attached. Request code
     * 12341 matches the trailer launch, so the caller sees one result code for both.
     */
    public static void startActivity(Activity activity, UserMediaInfo mediaInfo, ProductSubType productSubType, long offsetMillis) {
        if (moreDisplaysAttached(activity)) {
            Dialogs.showMirroringNotAllowed(activity);
            return;
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("asset", mediaInfo);
        intent.putExtra("product_sub_type", productSubType);
        intent.putExtra("offset", offsetMillis);
        setSelectedMediaInfo(mediaInfo);
        activity.startActivityForResult(intent, 12341);
    }

    /**
     * Always plays as VOD from offset 0 and adds the trailer URL; unlike startActivity it doesn't
     * set the static selected media, which onCreate sets once the activity starts.
     */
    public static void startActivityForTrailer(Activity activity, UserMediaInfo mediaInfo, VodPlayUrl trailer) {
        if (moreDisplaysAttached(activity)) {
            Dialogs.showMirroringNotAllowed(activity);
            return;
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("asset", mediaInfo);
        intent.putExtra("product_sub_type", ProductSubType.VOD);
        intent.putExtra("offset", 0L);
        intent.putExtra("trailer_url", trailer);

        activity.startActivityForResult(intent, 12341);
    }

    /**
     * A missing DisplayManager also counts as extra displays, so playback is refused whenever the
     * display count can't be checked.
     */
    private static boolean moreDisplaysAttached(Activity activity) {
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(DISPLAY_SERVICE);
        return displayManager == null || (displayManager.getDisplays().length > 1); // 0 is our player screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Player activity");
        setContentView(R.layout.activity_player);
        // Must run before the switch below, which posts metrics through mAnalyticsDataManager.
        App.get().getAppComponent().inject(this);

        // Both extras are read from the launch intent even after recreation; the sub type chooses
        // the fragment and its opening metric.
        ProductSubType productSubType = (ProductSubType) getIntent().getExtras().getSerializable("product_sub_type");
        UserMediaInfo mediaInfo = (UserMediaInfo) getIntent().getExtras().getParcelable("asset");
        mMediaInfo = mediaInfo;
        setSelectedMediaInfo(mediaInfo);
        // Catch-up, live and restart TV each post a tune metric through their own method, while
        // DVR and VOD post a playback metric.
        switch (productSubType) {
            case CUTV:
                mFragmentBasePlayer = new CatchUpTvFragment();
                mAnalyticsDataManager.postCatchUpTVMetric(MetricLiveTvEvent.METRIC_TV_TUNE, mediaInfo, 0L, null, 0);
                break;
            case PLTV:
                mFragmentBasePlayer = new FragmentTvPlayer();
                mAnalyticsDataManager.postLiveTVMetric(MetricLiveTvEvent.METRIC_TV_TUNE, mediaInfo, 0L, null, 0);
                break;
            case RESTART_TV:
                mFragmentBasePlayer = new RestartTvFragment();
                mAnalyticsDataManager.postRestartTVMetric(MetricLiveTvEvent.METRIC_TV_TUNE, mediaInfo, 0L, null, 0);
                break;
            case NDVR:
                mFragmentBasePlayer = new DvrFragment();
                mAnalyticsDataManager.postDvrMetric(MetricDvrEvent.METRIC_DVR_PLAYBACK, mediaInfo, 0L, null, 0);
                break;
            case VOD:
                mFragmentBasePlayer = new VodFragment();
                mAnalyticsDataManager.postVodMetric(MetricVodEvent.METRIC_VOD_PLAYBACK, mediaInfo, 0L, null, 0);
                break;
            default:
                break;
        }
        // After recreation the saved bundle is used, which holds the launch extras copied in
        // onSaveInstanceState.
        mFragmentBasePlayer.setArguments(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        // commitNow runs the replacement immediately, so the fragment is attached before onCreate
        // returns. Every swap in this class uses the same container and tag, so a new player
        // always replaces the old one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, mFragmentBasePlayer, "BaseTvPlayerFragment")
                .commitNow();
    }

    /**
     * Instance getter for the static field, so it returns whatever any caller set last.
     */
    public UserMediaInfo getSelectedMediaInfo() {
        return mSelectedMediaInfo;
    }

    public static void setSelectedMediaInfo(UserMediaInfo selectedMediaInfo) {
        mSelectedMediaInfo = selectedMediaInfo;
    }

    /**
     * The listener is added only on API 26 and later, where picture-in-picture exists, and only if
     * the fragment already has a player adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mFragmentBasePlayer.getPlayerAdapter() != null) {
                mFragmentBasePlayer.getPlayerAdapter().addExoPlayerAdapterListener(
                        exoPlayerAdapterListener
                );
            }
        }
    }

    /**
     * Called when the user leaves the activity, for example with the home button; on API 26 and
     * later it moves playback into picture-in-picture.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posted, so the OSD and the ad overlay are hidden on a later pass of the main message
            // loop. The ad ID captured here is used for the ad metric when picture-in-picture
            // ends.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mFragmentBasePlayer.getUiHelper().getOsdHandler().hideOSD(true);
                    mFragmentBasePlayer.getUiHelper().getAdHandler().hideAD();
                    adID = mFragmentBasePlayer.getUiHelper().getAdHandler().getAdId();
                }
            });
            // Pause action while playing, play action while paused
            if (mFragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING) {
                updatePictureInPictureActions(R.drawable.pause, "pause", CONTROL_TYPE_PAUSE, REQUEST_PAUSE);
            } else if (mFragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
                updatePictureInPictureActions(R.drawable.play_icon, "play", CONTROL_TYPE_PLAY, REQUEST_PLAY);
            }
            // When the state is neither playing nor paused, no action is set here and the previous
            // picture-in-picture parameters stay in force.
            enterPictureInPictureMode();
        }
    }

    /**
     * Copies the launch extras into the saved state before the base class writes its own entries.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putAll(getIntent().getExtras());
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches to live TV for the given program with only the asset as arguments, so the new
     * fragment gets no sub type or offset; no metric is posted.
     */
    @Override
    public void onWatchChannelClicked(UserMediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
        mFragmentBasePlayer = new FragmentTvPlayer();
        Bundle bundle = new Bundle();
        bundle.putParcelable("asset", mediaInfo);
        mFragmentBasePlayer.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, mFragmentBasePlayer, "BaseTvPlayerFragment")
                .commitNow();
    }

    /**
     * Same swap as onWatchChannelClicked but to a restart fragment; mMediaInfo is not updated, so
     * back navigation still uses the program it held before.
     */
    @Override
    public void onRestartTvClicked(UserMediaInfo mediaInfo) {
        mFragmentBasePlayer = new RestartTvFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("asset", mediaInfo);
        mFragmentBasePlayer.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, mFragmentBasePlayer, "BaseTvPlayerFragment")
                .commitNow();
    }

    /**
     * Moves to the next program inside the current fragment without replacing it. The OSD is
     * updated first; a blocked program then stops the stream, and any other program updates the
     * stream. An auto-start metric follows.
     */
    @Override
    public void goNextProgram(UserMediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
        mFragmentBasePlayer.updateOSD(mediaInfo);
        if (mMediaInfo.isBlocked) {
            mFragmentBasePlayer.stopStream();
        } else {
            mFragmentBasePlayer.updateStream(mediaInfo);
        }
        mFragmentBasePlayer.getUiHelper().getOsdHandler().toggleOsdVisibility();
        mAnalyticsDataManager.postLiveTVMetric(MetricLiveTvEvent.METRIC_MEDIA_AUTO_START, mediaInfo, 0L, null, 0);
    }

    /**
     * Unlike goNextProgram, a new live fragment replaces the current one before the auto-start
     * metric is posted.
     */
    @Override
    public void goPreviousProgram(UserMediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
        mFragmentBasePlayer = new FragmentTvPlayer();
        Bundle bundle = new Bundle();
        bundle.putParcelable("asset", mediaInfo);
        mFragmentBasePlayer.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.root, mFragmentBasePlayer, "BaseTvPlayerFragment").commitNow();
        mAnalyticsDataManager.postLiveTVMetric(MetricLiveTvEvent.METRIC_MEDIA_AUTO_START, mediaInfo, 0L, null, 0);
    }

    /**
     * Same steps as goPreviousProgram, for a program the user picked.
     */
    @Override
    public void goSelectedProgram(UserMediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
        mFragmentBasePlayer = new FragmentTvPlayer();
        Bundle bundle = new Bundle();
        bundle.putParcelable("asset", mediaInfo);
        mFragmentBasePlayer.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.root, mFragmentBasePlayer, "BaseTvPlayerFragment").commitNow();
        mAnalyticsDataManager.postLiveTVMetric(MetricLiveTvEvent.METRIC_MEDIA_AUTO_START, mediaInfo, 0L, null, 0);
    }


    /**
     * On entering picture-in-picture, registers a receiver for the remote play/pause actions. On
     * leaving, marks the task for removal on finish and reports any ad seen in the meantime.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            // Captured on entry for the ad metric that is sent on exit.
            contentType = mFragmentBasePlayer.getContentType();
            // Register a broadcast receiver to track the play/pause button clicked in PiP.
            mPiPControlButtonReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra reads as 0, which matches neither case and is ignored.
                    int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case CONTROL_TYPE_PAUSE:
                            mFragmentBasePlayer.getPlayerAdapter().pause();
                            break;
                        case CONTROL_TYPE_PLAY:
                            mFragmentBasePlayer.getPlayerAdapter().resume();
                            break;
                    }
                }
            };

            // Register broadcast receiver
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                        mPiPControlButtonReceiver,
                        new IntentFilter(ACTION_MEDIA_CONTROL), Context.RECEIVER_EXPORTED
                );
            } else {
                registerReceiver(
                        mPiPControlButtonReceiver,
                        new IntentFilter(ACTION_MEDIA_CONTROL)
                );
            }
        } else {
            this.mBackstackLost = true;
            // Posted only when both values were captured, then cleared so a later exit can't post
            // the same ad twice.
            if (adID != null && contentType != null) {
                mAnalyticsDataManager.postAdInsertMetric(contentType, METRIC_ADINSERT_WATCHED, adID);
                contentType = null;
                adID = null;
            }
        }
    }

    /**
     * After picture-in-picture has ended, finishing removes the whole task and then brings forward
     * the app task that was started from the launcher; otherwise it is a normal finish.
     */
    @Override
    public void finish() {
        if (mBackstackLost) {
            finishAndRemoveTask();
            navToLauncherTask(getApplicationContext());
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Counts the activities in the top running task. With exactly two and an unblocked
        // program, the program's live details open before this activity finishes.
        int numActivities = activityManager.getRunningTasks(2).get(0).numActivities;
        if (numActivities == 2 && !mMediaInfo.isBlocked) {
            // Always opened as live TV, whatever sub type this activity was started with.
            LiveDetailsActivity.startActivity(Objects.requireNonNull(mFragmentBasePlayer.getActivity()), mMediaInfo.mediaID, ProductSubType.PLTV);
        }

        finish();
    }

    /**
     * Removes the listener added in onStart, if the fragment still has a player adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFragmentBasePlayer.getPlayerAdapter() != null) {
            mFragmentBasePlayer.getPlayerAdapter().removeExoPlayerAdapterListener(
                    exoPlayerAdapterListener);
        }
    }

    /**
     * On API 26 and later, stopping always stops the stream, unregisters the control receiver and
     * finishes the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFragmentBasePlayer.stopStream();
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as when picture-in-picture was never entered; that case only prints the
            // stack trace.
            try {
                unregisterReceiver(mPiPControlButtonReceiver);
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
            finish();
        }
    }

    /**
     * The action string links the PendingIntent broadcasts to the receiver's IntentFilter.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Separate request codes give the play and pause PendingIntents separate identities, so one
     * doesn't overwrite the other.
     */
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    /**
     * Control types carried in the broadcast extra and matched by the receiver; 0 stays free to
     * mean a missing extra.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private BroadcastReceiver mPiPControlButtonReceiver;

    /**
     * Replaces all picture-in-picture actions with one button, or with none when live TV can't be
     * paused. The PendingIntent is immutable on API 31 and later; on earlier versions
     * FLAG_UPDATE_CURRENT lets a reused request code carry the new control type.
     */
    private void updatePictureInPictureActions(int iconId, String title, int controlType, int requestCode) {
        PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
        UserMediaInfo userMediaInfo = (UserMediaInfo) mFragmentBasePlayer.getAsset();
        // An empty action list removes any button that was set earlier.
        if (mFragmentBasePlayer instanceof FragmentTvPlayer && !userMediaInfo.isPauseLiveTvAvailable()) {
            pipBuilder = new PictureInPictureParams.Builder();
            List<RemoteAction> actions = new ArrayList<>(); // clear actions
            pipBuilder.setActions(actions);
        } else {
            final ArrayList<RemoteAction> actions = new ArrayList<>();

            // This is the PendingIntent that is invoked when a user clicks on the action item.
            PendingIntent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent = PendingIntent.getBroadcast(
                        this,
                        requestCode,
                        new Intent(ACTION_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, controlType),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                intent = PendingIntent.getBroadcast(
                        this,
                        requestCode,
                        new Intent(ACTION_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, controlType),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Icon icon = Icon.createWithResource(this, iconId);
            actions.add(new RemoteAction(icon, title, title, intent));
            pipBuilder.setActions(actions);
        }
        // Update the PiP with actions
        setPictureInPictureParams(pipBuilder.build());
    }

    /**
     * Set while entering picture-in-picture and cleared once the ad metric is posted.
     */
    private String adID = null;
    private String contentType = null;

    /**
     * Walks this app's tasks and brings forward the first one whose base intent has the launcher
     * category; if none has it, nothing moves.
     */
    public void navToLauncherTask(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.AppTask task : activityManager.getAppTasks()) {
            final Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                break;
            }
        }
    }
}
