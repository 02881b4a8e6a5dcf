/*
 * Wires the on-screen controls of the DVR playback screen and tints its seek bars. setupListeners
 * reads the server-side TSTVPL preference once. With it set, the jump buttons run inline seek
 * logic bounded by the TSTVPL seeker's open range; without it, they delegate to
 * JumpButtonClickListener. The close button checks through DvrDataManager whether the playing
 * recording has expired before finishing the activity. The menu button tells the options dialog
 * whether playback is at least 10 seconds behind the seeker's maximum. VisibilityOverride keeps
 * the OSD up while the progress bar shows, which displayLoading relies on.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;
import com.rentaria.elevate.mobile.player.player.base.OsdVisibilityOverride;
import com.rentaria.elevate.mobile.player.player.base.PlayPauseClickListener;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.base.BaseViewHolder;
import com.rentaria.elevate.mobile.ui.playback.base.JumpExecutor;
import com.rentaria.elevate.mobile.ui.playback.base.JumpPositionReader;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * Extends the shared player UI helper and adds DVR-specific listeners, loading display and seek
 * bar theming.
 */
public class DvrUiHelper extends BasePlayerUiHelper<BaseViewHolder> {

  private static final String TAG = ApplicationUtils.getTag(DvrUiHelper.class);
  /**
   * Package-private and set only in the constructor; the close-button listener reads it to look up
   * the current recording.
   */
  DvrDataManager mDvrDataManager;

  /**
   * Internal class used in OSD hide/show logic.
   */
  public static class VisibilityOverride extends OsdVisibilityOverride<BaseViewHolder> {
    public VisibilityOverride(BaseViewHolder viewHolder) {
      super(viewHolder);
    }

    /**
     * Indicate if OsdHandler should request, that the interface elements should stay visible. This
     * is the case while the progress bar is shown.
     *
     * @return true if it should stay visible, false if it follow the default autohide behavior.
     */
    @Override
    public boolean preventHideOsd() {
      // isShown is also false when any ancestor is hidden or the view is detached, so a bar inside
      // a hidden parent lets the OSD auto-hide.
      return getViewHolder().getProgressBar().isShown();
    }
  }

  public DvrUiHelper(FragmentBasePlayer fragmentBasePlayer, BaseViewHolder viewHolder,
      BaseProgressHandler progressHandler, OsdHandler.VisibilityOverride visibilityOverride,
      DvrDataManager dvrDataManager) {
    super(fragmentBasePlayer, viewHolder, progressHandler, visibilityOverride);
    // The data manager is kept only for the close button; everything else goes to the base helper.
    this.mDvrDataManager = dvrDataManager;
  }

  @Override
  public void setupListeners() {
    // Making the root focusable in touch mode lets the following requestFocus succeed on touch
    // devices.
    viewHolder.getView().setFocusableInTouchMode(true);
    viewHolder.getView().requestFocus();
    viewHolder.getView().setOnSystemUiVisibilityChangeListener(getOsdHandler());
    viewHolder.getSubtitleView().setOnClickListener(view -> getOsdHandler().toggleOsdVisibility());

    // The reader and executor are used only by the branch where the server-side TSTVPL preference
    // is off.
    JumpPositionReader jumpInterval = new JumpPositionReader(viewHolder);
    JumpExecutor jumpExecutor = new JumpExecutor(getFragmentBasePlayer(), viewHolder,
        getOsdHandler(), getProgressHandler());

    // The preference is read once here, so changing it later leaves the buttons wired as they were
    // until setupListeners runs again.
    boolean enableServerSideTSTVPL = SharedPreferencesUtil.
        get().isEnableServerSideTSTVPL();
    if (enableServerSideTSTVPL) {
      viewHolder.getButtonJumpBack().setOnClickListener(v -> {
        PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
        // Positions are millisecond offsets from getOffsetMs. When the target stays above the
        // seeker's min open value, it is seeked directly. Example: offset 120000 with min 0 gives
        // target 105000, which is seeked.
        long currentPosition = playerAdapter.getOffsetMs();
        long minPosition = viewHolder.getSeekerTSTVPL().getMinOpenValue();
        Log.d(TAG, "currentPosition " + currentPosition);
        // Jump back 15 seconds
        long LiveJumpBackUpperLimit = -15000L;
        long targetPosition = currentPosition + LiveJumpBackUpperLimit;
        if (targetPosition > minPosition) {
          Log.d(TAG, "targetPosition " + targetPosition);
          playerAdapter.seek(targetPosition);
        } else {
          long mProgramStartTime = getFragmentBasePlayer().getProgressHandler()
              .getProgressReader().getStartProgramTimestamp();
          long mBufferStartTimeAbsolute = getProgressHandler().getBufferStartTime();
          // From here on, the offset plus the program start timestamp is compared with absolute
          // buffer and program start times.
          long targetPositionPlusProgramStartTime = targetPosition + mProgramStartTime;
          // When the buffer starts after the program, the target is used only if it still lies
          // inside the buffer; otherwise playback clamps to the seeker minimum.
          if (mBufferStartTimeAbsolute > mProgramStartTime) {
            if (targetPositionPlusProgramStartTime > mBufferStartTimeAbsolute) {
              Log.w(TAG, "targetPosition " + targetPosition);
              playerAdapter.seek(targetPosition);
            } else {
              Log.w(TAG, "targetPosition is minPosition " + minPosition);
              playerAdapter.seek(minPosition);
            }
          } else {
            // The buffer reaches back before the program start by mDiffMs. Example: program start
            // 1000000 and buffer start 980000 give 20000, which is under 30000, so a target before
            // the program start clamps to the minimum.
            long mDiffMs = mProgramStartTime - mBufferStartTimeAbsolute;
            if (mDiffMs < 30000L) {
              if (targetPositionPlusProgramStartTime > mProgramStartTime) {
                Log.w(TAG, "targetPosition " + targetPosition);
                playerAdapter.seek(targetPosition);
              } else {
                Log.w(TAG, "targetPosition is minPosition " + minPosition);
                playerAdapter.seek(minPosition);
              }
            } else {
              // go to previous program when the target is before the current one
              if (targetPositionPlusProgramStartTime > mProgramStartTime) {
                Log.w(TAG, "targetPosition " + targetPosition);
                playerAdapter.seek(targetPosition);
              } else {
                Log.w(TAG, "targetPosition is minPosition " + minPosition);
                // This path needs at least 30000 ms of buffer before the program start. The raw
                // offset and the absolute buffer start are passed on, and no seek happens here.
                getFragmentBasePlayer().jumpPreviousProgram(
                    targetPosition,
                    mBufferStartTimeAbsolute);
              }
            }
          }
        }
      });
      viewHolder.getButtonJumpForward().setOnClickListener(v -> {
        PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
        long currentPosition = playerAdapter.getOffsetMs();
        long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();
        Log.d(TAG, "currentPosition " + currentPosition);
        // Forward jumps are 30000 ms, capped at the seeker's max open value. Example: offset
        // 100000 with max 120000 gives target 130000, so 120000 is seeked.
        long targetPosition = currentPosition + 30000L;
        if (targetPosition < maxPosition) {
          Log.d(TAG, "targetPosition " + targetPosition);
          playerAdapter.seek(targetPosition);
        } else {
          Log.d(TAG, "targetPosition " + maxPosition);
          playerAdapter.seek(maxPosition);
        }
      });
    } else {
      // The jump distance comes from the listener's constants, and the shared reader and executor
      // perform the move.
      viewHolder.getButtonJumpBack()
          .setOnClickListener(new JumpButtonClickListener(
              JumpButtonClickListener.JUMP_BACK_IN_SECONDS,
              jumpInterval,
              jumpExecutor));
      viewHolder.getButtonJumpForward()
          .setOnClickListener(new JumpButtonClickListener(
              JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS,
              jumpInterval,
              jumpExecutor));
    }
    setPlayPauseClick();
    viewHolder.getButtonClose().setOnClickListener(v -> {
      // Finishing waits for the expired-recording dialog's callback only when the asset maps to a
      // known recording that DvrDataManager reports expired. A null asset, an unknown media ID, or
      // a valid recording finishes at once.
      UserMediaInfo currentMedia = (UserMediaInfo)getFragmentBasePlayer().getAsset();
      if (currentMedia != null) {
        UserRecordingInfo info = mDvrDataManager
            .getRecordingByMediaId(currentMedia.mediaID);
        if (info != null) {
          if (mDvrDataManager.isExpired(info)) {
            Dialogs.showRecordingExpiredWarningDialog(getFragmentBasePlayer().getActivity(),
                (dialogInterface, i) -> getFragmentBasePlayer().getActivity().finish());
          } else {
            getFragmentBasePlayer().getActivity().finish();
          }
        } else {
          getFragmentBasePlayer().getActivity().finish();
        }
      } else {
        getFragmentBasePlayer().getActivity().finish();
      }
    });
    viewHolder.getButtonMenu().setOnClickListener(v -> {
      final long currentPosition = getFragmentBasePlayer().getPlayerAdapter().getOffsetMs();
      long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();
      // The dialog is told a live position is set only when playback is at least 10000 ms behind
      // the maximum. Example: max 600000 with current 595000 gives 5000, so false.
      long distanceToLive = maxPosition - currentPosition;
      boolean livePositionSet = distanceToLive >= 10000L;
      DialogPlayerOptions dialog = DialogPlayerOptions.getInstance(ProductSubType.NDVR, livePositionSet);
      dialog.setTargetFragment(getFragmentBasePlayer(), 0);
      dialog.show(getFragmentBasePlayer().getFragmentManager(), DialogPlayerOptions.TAG);
    });
    viewHolder.getButtonVolume().setOnClickListener(v -> {
      // Show the system volume UI without changing the volume
      AudioManager audioManager = (AudioManager)v.getContext()
          .getSystemService(Context.AUDIO_SERVICE);
      // getSystemService can return null, in which case the tap does nothing.
      if (audioManager != null) {
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_SAME,
            AudioManager.FLAG_SHOW_UI);
      }
    });
    // The now-airing button is always hidden on this screen.
    viewHolder.getButtonNowAiring().setVisibility(View.GONE);
  }

  @Override
  protected void setPlayPauseClick() {
    // throttleFirst lets only the first click in each one-second window through, so rapid taps
    // toggle playback once.
    RxView.clicks(viewHolder.getButtonPlayPause())
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(aVoid -> {
          new PlayPauseClickListener(getFragmentBasePlayer()).onClick();
          // The icon follows the isPlaying state read right after the toggle, not a value assumed
          // from the previous icon.
          if (getFragmentBasePlayer().getPlayerAdapter().isPlaying()) {
            viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);
          } else {
            viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);
          }
        });
  }

  @Override
  public void updateBranding(boolean isOnNow) {
    // Branding is the same seek bar tinting as applyTheme.
    applyTheme(isOnNow);
  }

  private void showOsd() {
    getOsdHandler().showOSD();
  }

  /**
   * Showing the progress bar also makes VisibilityOverride block auto-hide, so the OSD opened here
   * stays up while loading.
   */
  public void displayLoading() {
    viewHolder.getProgressBar().setVisibility(View.VISIBLE);
    showOsd();
  }

  public void setEnabledMenuButton(boolean enabled) {
    viewHolder.getButtonMenu().setEnabled(enabled);
    // The gray icon marks the disabled state, so the look matches whether taps are accepted.
    viewHolder.getButtonMenu().setImageResource(
        enabled ? R.drawable.dots_menu : R.drawable.dots_menu_gray);
  }

  public void setVisibilityPauseControls(boolean isVisible) {
    // The default seek bar background is shown only when the server-side TSTVPL preference is off.
    if (isVisible) {
      viewHolder.getButtonPlayPause().setEnabled(true);
      viewHolder.getButtonJumpBack().setEnabled(true);
      viewHolder.getButtonJumpForward().setEnabled(true);
      if (SharedPreferencesUtil.get().
              isEnableServerSideTSTVPL()) {
        viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
      } else {
        viewHolder.getSeekBarDefaultBackground().setVisibility(View.VISIBLE);
      }
      viewHolder.getButtonPlayPause().setVisibility(View.VISIBLE);
      viewHolder.getButtonJumpBack().setVisibility(View.VISIBLE);
      viewHolder.getButtonJumpForward().setVisibility(View.VISIBLE);
    } else {
      // Hiding leaves the buttons' enabled state unchanged and only makes the plain seek bar
      // visible.
      viewHolder.getSeekBar().setVisibility(View.VISIBLE);
      viewHolder.getButtonPlayPause().setVisibility(View.GONE);
      viewHolder.getButtonJumpBack().setVisibility(View.GONE);
      viewHolder.getButtonJumpForward().setVisibility(View.GONE);
      viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
    }
  }

  public void applyTheme(boolean isOnNow) {
    // Assumes the progress drawable is a LayerDrawable that contains an android.R.id.progress
    // layer.
    LayerDrawable seekbarLayer = (LayerDrawable)viewHolder.getSeekBar().getProgressDrawable();

    Drawable progressLayer = seekbarLayer.findDrawableByLayerId(android.R.id.progress);
    // MULTIPLY mode multiplies the layer's colors by the highlight color, so a white layer takes
    // the highlight color exactly and darker pixels stay darker.
    progressLayer.setColorFilter(
        App.get()
            .getBrandingUtil()
            .getThemeConfig()
            .getHighlightColor(viewHolder.getSeekBar().getContext()),
        PorterDuff.Mode.MULTIPLY);

    seekbarLayer = (LayerDrawable)viewHolder.getSeekBarMultipleColor().getProgressDrawable();

    progressLayer = seekbarLayer.findDrawableByLayerId(android.R.id.progress);
    progressLayer.setColorFilter(
        App.get()
            .getBrandingUtil()
            .getThemeConfig()
            .getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()),
        PorterDuff.Mode.MULTIPLY);
    // The TSTVPL seeker's left open track takes the same highlight color, resolved with the
    // multi-color seek bar's context.
    viewHolder.getSeekerTSTVPL().setTrackLeftOpenColor(
        App.get()
            .getBrandingUtil()
            .getThemeConfig()
            .getHighlightColor(viewHolder
                .getSeekBarMultipleColor().getContext()));
  }
}
