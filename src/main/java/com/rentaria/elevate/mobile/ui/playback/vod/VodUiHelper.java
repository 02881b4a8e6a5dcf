/*
 * Binds the player screen's buttons to playback actions: seeking back and forward, play/pause,
 * closing, opening the options dialog and showing the volume panel. It also switches which
 * controls are enabled or visible, and tints the seek bars with the branding highlight colour.
 * Every method works on the viewHolder and OSD handler held by the base class. displayLoading and
 * VisibilityOverride cooperate: while the progress bar is shown, the OSD cannot be hidden.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;
import com.rentaria.elevate.mobile.player.player.base.OsdVisibilityOverride;
import com.rentaria.elevate.mobile.player.player.base.PlayPauseClickListener;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.base.BaseViewHolder;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

public class VodUiHelper extends BasePlayerUiHelper<BaseViewHolder> {

    private static final String TAG = ApplicationUtils.getTag(VodUiHelper.class);

    public VodUiHelper(final FragmentBasePlayer fragmentBasePlayer, final BaseViewHolder viewHolder,
                       final BaseProgressHandler progressHandler, final OsdHandler.VisibilityOverride visibilityOverride) {
        super(fragmentBasePlayer, viewHolder, progressHandler, visibilityOverride);
    }

    @Override
    public void setupListeners() {
        // The root view is made focusable in touch mode and focused. System UI visibility changes
        // are passed to the OSD handler so it can track them.
        viewHolder.getView().setFocusableInTouchMode(true);
        viewHolder.getView().requestFocus();
        viewHolder.getView().setOnSystemUiVisibilityChangeListener(getOsdHandler());

        viewHolder.getSubtitleView().setOnClickListener(view -> getOsdHandler().toggleOsdVisibility());
        // Jump back 15 s. If the target offset stays above the TSTV seeker's minimum, it seeks
        // there. Otherwise it adds the program start timestamp to turn the target into an absolute
        // time, then compares that with the buffer start to choose between the target, minPosition
        // and moving to the previous program.
        viewHolder.getButtonJumpBack().setOnClickListener(view -> {
            final PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
            final long currentPosition = playerAdapter.getOffsetMs();
            long minPosition = viewHolder.getSeekerTSTVPL().getMinOpenValue();

            Log.d(TAG, "currentPosition " + " " + currentPosition);
            // The offset is in milliseconds, so 15000 ms is subtracted; e.g. current 10000 gives
            // target -5000.
            long targetPosition = currentPosition + -1 * 15 * 1000;
            if (targetPosition > minPosition) {
                Log.d(TAG, "targetPosition " + targetPosition);
                playerAdapter.seek(targetPosition);
            } else {
                long pcsGapTimestamp = 30 * 1000;
                long actualStartProgramTimeStamp = getFragmentBasePlayer().getProgressHandler().getProgressReader().getStartProgramTimestamp();
                long bufferStartProgramTimestamp = getProgressHandler().getBufferStartTime();
                long minBufferedPosition = targetPosition + actualStartProgramTimeStamp;

                // The buffer starts after the program. The target is kept only if its absolute
                // time is past the buffer start. E.g. start 1,000,000, buffer 1,002,000, target
                // -5000 gives 995,000, so it seeks to minPosition.
                if (bufferStartProgramTimestamp > actualStartProgramTimeStamp) {
                    if (minBufferedPosition > bufferStartProgramTimestamp) {
                        Log.w(TAG, "targetPosition " + targetPosition);
                        playerAdapter.seek(targetPosition);
                    } else {
                        Log.w(TAG, "targetPosition is minPosition " + minPosition);
                        playerAdapter.seek(minPosition);
                    }
                } else {
                    // The buffer starts at or before the program, less than 30 s earlier. A target
                    // before the program start is clamped to minPosition.
                    if (actualStartProgramTimeStamp - bufferStartProgramTimestamp < pcsGapTimestamp) {
                        if (minBufferedPosition > actualStartProgramTimeStamp) {
                            Log.w(TAG, "targetPosition " + targetPosition);
                            playerAdapter.seek(targetPosition);
                        } else {
                            Log.w(TAG, "targetPosition is minPosition " + minPosition);
                            playerAdapter.seek(minPosition);
                        }
                    } else {
                        // The buffer reaches at least 30 s before the program. A target before the
                        // program start is handed to jumpPreviousProgram with the buffer start,
                        // instead of being clamped.
                        if (minBufferedPosition > actualStartProgramTimeStamp) {
                            Log.w(TAG, "targetPosition " + targetPosition);
                            playerAdapter.seek(targetPosition);
                        } else {
                            Log.w(TAG, "targetPosition is minPosition " + minPosition);
                            getFragmentBasePlayer().jumpPreviousProgram(targetPosition, bufferStartProgramTimestamp);
                        }
                    }
                }
            }
        });
        // Jump forward 30 s, clamped to the seeker's max open value; e.g. current 100000 and max
        // 120000 give target 130000, so it seeks to 120000.
        viewHolder.getButtonJumpForward().setOnClickListener(view -> {
            final PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
            final long currentPosition = playerAdapter.getOffsetMs();
            long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();
            Log.d(TAG, "currentPosition " + currentPosition);
            long targetPosition = currentPosition + 30 * 1000;
            if (targetPosition < maxPosition) {
                Log.d(TAG, "targetPosition " + targetPosition);
                playerAdapter.seek(targetPosition);
            } else {
                Log.d(TAG, "targetPosition " + maxPosition);
                playerAdapter.seek(maxPosition);
            }
        });
        // Play/pause is wired separately so that its clicks can be throttled.
        setPlayPauseClick ();
        // Close ends the whole hosting activity, not just the player fragment.
        viewHolder.getButtonClose().setOnClickListener(view -> getFragmentBasePlayer().getActivity().finish());
        viewHolder.getButtonMenu().setOnClickListener(view -> {
            final long currentPosition = getFragmentBasePlayer().getPlayerAdapter().getOffsetMs();
            long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();

            // Jumps are offered only when at least 10 s remain before the max open value; e.g.
            // current 115000 and max 120000 leave 5000, so jumpsEnabled is false.
            boolean jumpsEnabled = maxPosition - currentPosition >= 10 * 1000;
            DialogPlayerOptions fragment = DialogPlayerOptions.getInstance(ProductSubType.NDVR, jumpsEnabled);
            fragment.setTargetFragment(getFragmentBasePlayer(), 0);
            fragment.show(getFragmentBasePlayer().getFragmentManager(), DialogPlayerOptions.TAG);
        });
        viewHolder.getButtonVolume().setOnClickListener(view -> {
            // ADJUST_SAME with FLAG_SHOW_UI brings up the system volume panel without changing the
            // level. The null check covers a missing audio service.
            AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        });
        // This screen never offers the now-airing button.
        viewHolder.getButtonNowAiring().setVisibility(View.GONE);
    }

    @Override
    protected void setPlayPauseClick (){
        // throttleFirst lets through only the first click in each one-second window, so rapid taps
        // cannot toggle playback repeatedly.
        RxView.clicks(viewHolder.getButtonPlayPause())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    new PlayPauseClickListener (getFragmentBasePlayer()).onClick();

                    // The icon is chosen from isPlaying read right after the toggle, so it shows
                    // the state that the click produced.
                    if (getFragmentBasePlayer().getPlayerAdapter().isPlaying()){
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);
                    }
                    else {
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);
                    }
                });
    }

    @Override
    public void updateBranding(final boolean updateImages) {
       // Branding refresh reapplies the seek bar tints.
       applyTheme (updateImages);
    }

    private void showOsd() {
        getOsdHandler().showOSD();
    }

    /**
     * Once the progress bar is visible, VisibilityOverride.preventHideOsd keeps the OSD from
     * hiding until the bar is hidden again.
     */
    public void displayLoading() {
        viewHolder.getProgressBar().setVisibility(View.VISIBLE);
        showOsd();
    }

    public void setEnabledMenuButton(boolean isEnabled) {
        viewHolder.getButtonMenu().setEnabled(isEnabled);
        // A disabled button also gets the grey icon, so its look matches its state.
        viewHolder.getButtonMenu().setImageResource(isEnabled ? R.drawable.dots_menu : R.drawable.dots_menu_gray);
    }

    /**
     * true enables and shows play/pause and both jump buttons. The default seek bar background is
     * hidden when the server-side TSTVPL preference is on. false hides those controls and shows
     * the plain seek bar instead.
     */
    public void setVisibilityPauseControls(boolean isPause) {
        if (isPause) {
            viewHolder.getButtonPlayPause().setEnabled(true);
            viewHolder.getButtonJumpBack().setEnabled(true);
            viewHolder.getButtonJumpForward().setEnabled(true);
            if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
            } else {
                viewHolder.getSeekBarDefaultBackground().setVisibility(View.VISIBLE);
            }
            viewHolder.getButtonPlayPause().setVisibility(View.VISIBLE);
            viewHolder.getButtonJumpBack().setVisibility(View.VISIBLE);
            viewHolder.getButtonJumpForward().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSeekBar().setVisibility(View.VISIBLE);
            viewHolder.getButtonPlayPause().setVisibility(View.GONE);
            viewHolder.getButtonJumpBack().setVisibility(View.GONE);
            viewHolder.getButtonJumpForward().setVisibility(View.GONE);
            viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
        }
    }

    /**
     * Only true changes anything. The forward button turns INVISIBLE, so it keeps its layout
     * space, and its listener is dropped; it stays inert until setupListeners runs again. The
     * plain seek bar with a custom thumb replaces the TSTV seeker.
     */
    public void showControlsForFFRestricted(boolean isJumpRestricted) {
        if (isJumpRestricted) {
            viewHolder.getButtonPlayPause().setEnabled(true);
            viewHolder.getButtonJumpBack().setEnabled(true);
            viewHolder.getButtonJumpForward().setVisibility(View.INVISIBLE);
            viewHolder.getButtonJumpForward().setOnClickListener(null);
            viewHolder.getSeekBar().setVisibility(View.VISIBLE);
            viewHolder.getSeekBar().setThumb(viewHolder.getSeekBar().getResources().getDrawable(R.drawable.custom_thumb));
            viewHolder.getSeekerTSTVPL().setVisibility(View.GONE);
        }
    }

    /**
     * Both seek bars need a LayerDrawable progress drawable with an android.R.id.progress layer.
     * Otherwise the cast fails or the layer lookup returns null. MULTIPLY blends the highlight
     * colour into that layer, and the TSTV seeker's left open track gets the same colour.
     */
    public void applyTheme(final boolean isOverrideDefault) {
        ((LayerDrawable) viewHolder.getSeekBar().getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(App.get().getBrandingUtil().getThemeConfig()
                        .getHighlightColor(viewHolder.getSeekBar().getContext()), PorterDuff.Mode.MULTIPLY);
        ((LayerDrawable) viewHolder.getSeekBarMultipleColor().getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(App.get().getBrandingUtil().getThemeConfig()
                        .getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()), PorterDuff.Mode.MULTIPLY);
        viewHolder.getSeekerTSTVPL().setTrackLeftOpenColor(App.get().getBrandingUtil().getThemeConfig()
                .getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()));
    }

    /**
     * Lets the OSD handler ask whether hiding the OSD should be blocked.
     */
    public static class VisibilityOverride extends OsdVisibilityOverride<BaseViewHolder> {
        public VisibilityOverride(final BaseViewHolder viewHolder) {
            super(viewHolder);
        }

        @Override
        public boolean preventHideOsd() {
            // isShown is true only when the progress bar and all its ancestors are visible and
            // attached, so a hidden parent also allows the OSD to hide.
            return getViewHolder().getProgressBar().isShown();
        }
    }
}
