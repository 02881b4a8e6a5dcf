/*
 * Drives the progress UI for restricted VOD playback. It mirrors player position into a seeker
 * view and a plain seek bar, formats elapsed and remaining time labels, and saves a bookmark to
 * the server as playback moves on. The constructor injects the data manager, blocks dragging on
 * the plain seek bar, and wires a seeker listener that turns the jump-back and play/pause buttons
 * on and off. updateLimits sets the seeker range and programDuration, which the listener compares
 * against. updateProgress records the position that saveBookmark sends. updateLiveProgress slides
 * the open window and resumes a paused player whose thumb has fallen behind the window's start.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.SeekBar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VodRestrictedProgressHandler extends BaseProgressHandler {
  private static final String TAG = ApplicationUtils.getTag(VodRestrictedProgressHandler.class);
  /**
   * One second as an int (1000 ms), used as the tolerance in the seeker listener's range checks.
   */
  private static final int SECOND_IN_MILLIS = (int) DateUtils.SECOND_IN_MILLIS;
  private static final long HOUR = DateUtils.HOUR_IN_MILLIS;
  /**
   * updateProgress saves a bookmark once the position is more than 60000 ms away from the last
   * saved one.
   */
  private static final long SAVE_BOOKMARK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

  private final TvPlayerViewHolder viewHolder;
  private final FragmentBasePlayer fragmentBasePlayer;

  @Inject
  VodDataManager mVodDataManager;
  /**
   * Latest position passed to updateProgress; saveBookmark sends this value.
   */
  private long mLastProgressMillis;
  /**
   * Position sent by the last save. It starts at 0, so the first save happens once progress passes
   * one minute.
   */
  private long mLastSavedBookmark = 0;
  /**
   * When false, saveBookmark returns at once and no bookmark is ever sent.
   */
  private boolean mSaveBookmark;

  public VodRestrictedProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer, boolean saveBookmark) {
    // Fills mVodDataManager through the app component; this must run before any saveBookmark call.
    App.get().getAppComponent().inject(this);

    UserMediaInfo mAsset = (UserMediaInfo) fragmentBasePlayer.getAsset();

    this.mSaveBookmark = saveBookmark;

    this.viewHolder = viewHolder;
    this.fragmentBasePlayer = fragmentBasePlayer;

    // Returning true consumes every touch, so the plain seek bar cannot be dragged by the user.
    viewHolder.getSeekBar().setOnTouchListener((view, motionEvent) -> {
      Log.e(TAG, "on touch default touch");
      return true;
    });

    viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {
      final SeekerView seeker = viewHolder.getSeekerTSTVPL();

      @Override
      public void onStartDrug() {
      }

      @Override
      public void onValueChanged(long thumbValue, long minOpenLimit, long maxOpenLimit, long thumbMin, long thumbMax) {

        // A window at most one second wide disables jump-back. While playing, play/pause is also
        // disabled if the open range plus one second reaches programDuration: with a duration of
        // 60000, a range of 59500 gives 60500 and disables it.
        if ((maxOpenLimit - minOpenLimit <= SECOND_IN_MILLIS)) {
          viewHolder.getButtonJumpBack().setEnabled(false);
          if (!isPlayerOnPause() && seeker.getOpenRange() + SECOND_IN_MILLIS >= programDuration)
            viewHolder.getButtonPlayPause().setEnabled(false);
        } else {
          viewHolder.getButtonJumpBack().setEnabled(true);
          viewHolder.getButtonPlayPause().setEnabled(true);
        }
      }

      @Override
      public void onDrug(long thumbValue, long minOpenValue, long maxOpenValue, long thumbMin, long thumbMax) {

      }

      @Override
      public void onStopDrug(long thumbValue) {
      }
    });

    // Tapping or touching the multicolor bar keeps the OSD shown. The touch listener returns
    // false, so the bar still handles the event itself.
    viewHolder.getSeekBarMultipleColor().setOnClickListener((View.OnClickListener) v -> fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut());
    viewHolder.getSeekBarMultipleColor().setOnTouchListener((view, motionEvent) -> {
      fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
      return false;
    });
  }

  /**
   * Set from eventEndTime in updateLimits and 0 until then, so onValueChanged compares against 0
   * before the first limits update.
   */
  private long programDuration;

  private boolean isPlayerOnPause() {
    return fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
  }

  @Override
  public void setPauseStartPointDiff(long diffInMillis) {
  }

  @Override
  public void updateLimits(long limit, long eventStart, long eventEndTime, long startPoint, long endPoint, long thumbVal) {
    SeekerView mSeekerTSTVPL = viewHolder.getSeekerTSTVPL();
    // The seeker range is relative: startPoint 1000 and endPoint 61000 give limits 0 to 60000.
    mSeekerTSTVPL.setLimits(0, endPoint - startPoint);
    mSeekerTSTVPL.setMinOpenValue(0);
    programDuration = eventEndTime;

    // The plain seek bar takes int milliseconds, so the long limit is cast down.
    viewHolder.getSeekBar().setMax((int) limit);
  }

  @Override
  public void updateStartPoint(long start) {
  }

  @Override
  public void updateProgress(long progressMillis) {
    this.mLastProgressMillis = progressMillis;
    viewHolder.getSeekerTSTVPL().setThumbValue(progressMillis);
    viewHolder.getSeekBar().setProgress((int) progressMillis);

    // The absolute difference means a seek backwards of more than a minute also triggers a save.
    long diff = Math.abs(progressMillis - mLastSavedBookmark);
    if (diff > SAVE_BOOKMARK_INTERVAL_MS) {
      saveBookmark();
    }

    long remainingTime;
    // Clamping applies only to the labels; the seek bars above already received the raw value.
    progressMillis = progressMillis < 0 ? 0 : progressMillis;
    // Remaining time is the duration minus progress, floored at 0.
    remainingTime = progressReader.getMediaDuration() - progressMillis < 0 ? 0 : progressReader.getMediaDuration() - progressMillis;
    String startLabel;
    String endLabel;
    // Media of one hour or more uses H:mm:ss. With duration 5400000 and progress 3723000, the
    // labels are 1:02:03 and 0:27:57.
    if (progressReader.getMediaDuration() >= HOUR) {
      startLabel = DurationFormatUtils.formatDuration(progressMillis, "H:mm:ss");
      endLabel = DurationFormatUtils.formatDuration(remainingTime, "H:mm:ss");
    } else {
      startLabel = DurationFormatUtils.formatDuration(progressMillis, "mm:ss");
      endLabel = DurationFormatUtils.formatDuration(remainingTime, "mm:ss");
    }
    viewHolder.setStartEndTime(startLabel, endLabel);
  }

  @Override
  public void updateWatchedProgress(long progressMillis) {
  }

  @Override
  public void skipBackUpdateProgress(int skipTimeInSeconds, int skipBackTimeInterval) {
    // Passes whether the player is paused right now to setPauseAfterOpen before seeking; the skip
    // arguments are not used.
    fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
    fragmentBasePlayer.seekToPositionStream();

  }

  @Override
  public void skipBackUpdateProgressInMills(long skipTimeInMilliSeconds, int skipBackTimeInterval) {

  }

  public void saveBookmark() {
    if (mSaveBookmark == false) return;

    // Updated before the progress check, so the one-minute interval restarts even when nothing is
    // sent.
    mLastSavedBookmark = mLastProgressMillis;
    UserMediaInfo mAsset = (UserMediaInfo) fragmentBasePlayer.getAsset();
    // Positions of 0 or below are never sent.
    if (mLastProgressMillis > 0) {
      // Both the request and its result run on the io scheduler. An error or a false result is
      // only logged and never retried.
      mVodDataManager.setBookmark(mAsset.mediaVendor, mAsset.mediaID, mLastProgressMillis)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
              Log.e(TAG, "fail to save bookmark to server", e);
            }

            @Override
            public void onNext(Boolean result) {
              if (!result) {
                Log.e(TAG, "fail to save bookmark to server");
              }
            }
          });
    }
  }

  @Override
  public void updateLiveProgress(long minPoint, long maxPoint, boolean live) {
    SeekerView seeker = viewHolder.getSeekerTSTVPL();

    // The max open value becomes the media duration. Once the open range reaches that duration,
    // the min is set to max minus duration, so the window spans exactly the duration.
    long diff = progressReader.getMediaDuration();
    seeker.setMaxOpenValue(diff);

    if (seeker.getOpenRange() >= diff) {
      seeker.setMinOpenValue(seeker.getMaxOpenValue() - diff);

      // A paused player whose thumb sits at or before the window start is resumed.
      if (seeker.getThumbValue() <= seeker.getMinOpenValue()) {
        if (isPlayerOnPause()) {
          fragmentBasePlayer.getPlayerAdapter().resume();
        }
      }
    }
  }

  @Override
  public void setup(boolean isLive) {
    SeekBar seekBar = viewHolder.getSeekBar();
    // Only the thumb drawable changes; isLive is ignored.
    Drawable customThumb = viewHolder.getSeekBar().getResources().getDrawable(R.drawable.custom_thumb);
    seekBar.setThumb(customThumb);
  }

  @Override
  public void enableMultipleColorSeekInteraction(boolean isEnabled) {
    viewHolder.getSeekBarMultipleColor().setEnabled(isEnabled);
  }

  @Override
  public void handleRefreshProgram(boolean isRefresh, boolean isPlayback) {
  }

  @Override
  public void handleAutoResumeProgram(boolean isStartOver, boolean isPlayback) {
  }

  private boolean isPausedPointOutOfBuffer() {
    // True when the multicolor bar's progress is exactly 0.
    boolean isEndPoint = viewHolder.getSeekBarMultipleColor().getProgress() == 0;
    return isEndPoint;
  }

  @Override
  public void handleSkipBackButtonEnable() {
    // Jump buttons are enabled only while playing or paused, with nonzero multicolor progress and
    // a present asset; this method never disables them.
    if ((fragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING || fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED)) {
      UserMediaInfo mAsset = (UserMediaInfo) fragmentBasePlayer.getPresenter().getAsset();
      if (!isPausedPointOutOfBuffer() && mAsset != null) {
        viewHolder.getButtonJumpBack().setEnabled(true);
        viewHolder.getButtonJumpForward().setEnabled(true);
      }
    }
  }
}
