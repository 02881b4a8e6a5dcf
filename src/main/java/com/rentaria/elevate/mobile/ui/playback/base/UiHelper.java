/*
 * Sets up and updates the player's on-screen controls for one BaseViewHolder. setupListeners
 * attaches every click handler. It reads a shared preference once to choose the jump behaviour:
 * either direct millisecond seeks bounded by the TSTVPL seeker, or a JumpButtonClickListener
 * driven by JumpPositionReader and JumpExecutor. Later changes to that preference do not rewire
 * the buttons. The other public methods switch controls on and off and tint the seek bars.
 * displayLoading and the nested VisibilityOverride share one state, the progress bar's visibility:
 * while the spinner is shown, the OSD stays visible.
 */
package com.rentaria.elevate.mobile.ui.playback.base;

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
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;
import com.rentaria.elevate.mobile.player.player.base.OsdVisibilityOverride;
import com.rentaria.elevate.mobile.player.player.base.PlayPauseClickListener;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

public class UiHelper extends BasePlayerUiHelper<BaseViewHolder> {

    private static final String TAG = ApplicationUtils.getTag(UiHelper.class);

    public UiHelper(FragmentBasePlayer basePlayer, BaseViewHolder viewHolder,
                    BaseProgressHandler progressHandler, OsdHandler.VisibilityOverride osdVisibilityOverride) {
        super(basePlayer, viewHolder, progressHandler, osdVisibilityOverride);
    }

    @Override
    public void setupListeners() {
        // Take focus so the view receives touch input
        viewHolder.getView().setFocusableInTouchMode(true);
        // On Android, requestFocus does nothing on a view that is not focusable in touch mode, so
        // the call before this line is needed.
        viewHolder.getView().requestFocus();

        // Set up overlays (showing/hiding on tap)
        viewHolder.getView().setOnSystemUiVisibilityChangeListener(getOsdHandler());

        // Subtitle view triggering OSD visibility
        viewHolder.getSubtitleView().setOnClickListener(view -> getOsdHandler().toggleOsdVisibility());

        // Set up the jump buttons (FF reverse) according to config
        final JumpPositionReader positionReader = new JumpPositionReader(viewHolder);

        // Wire up the button clicks to jump by a particular number of seconds
        final JumpExecutor jumpExecutor = new JumpExecutor(getFragmentBasePlayer(), viewHolder,
                getOsdHandler(), getProgressHandler());
        // Server-side mode seeks the player adapter directly, in milliseconds, instead of going
        // through the preselect-and-execute flow.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            viewHolder.getButtonJumpBack().setOnClickListener(view -> {
                PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
                final long currentPosition = playerAdapter.getOffsetMs();
                final long minPosition = viewHolder.getSeekerTSTVPL().getMinOpenValue();
                Log.d(TAG,"currentPosition " + currentPosition);
                // Steps back 15 seconds. For example, an offset of 40000 gives a target of 25000,
                // which is seeked to directly if it is still above the seeker's open minimum.
                long targetPosition = currentPosition + -15000L;
                if(targetPosition > minPosition) {
                    Log.d(TAG,"targetPosition " + targetPosition);
                    playerAdapter.seek(targetPosition);
                }else {

                    // The target has reached the seeker's minimum, so it is converted to an
                    // absolute timestamp: the offset plus the program start. That timestamp is
                    // compared with where the buffer begins.
                    long programStartTime = getFragmentBasePlayer().getProgressHandler().getProgressReader().getStartProgramTimestamp();
                    long startTime = getProgressHandler().getBufferStartTime();
                    // Target position as an absolute timestamp
                    long targetTimestamp = targetPosition + programStartTime;
                    // For example, with offset 10000 the target is -5000; with program start
                    // 1000000 the target timestamp is 995000. If the buffer starts at 1020000, it
                    // starts after the program, and the target is not past it, so this seeks to
                    // the minimum. If the buffer starts at 980000, it is 20000 before the program
                    // (under 30000), so this also seeks to the minimum. If it starts at 900000,
                    // the next branch runs.
                    if(startTime > programStartTime) {
                        // Buffer starts after the program start
                        if(targetTimestamp > startTime) {
                            Log.w(TAG,"targetPosition " + targetPosition);
                            playerAdapter.seek(targetPosition);
                        }else {
                            Log.w(TAG,"targetPosition is minPosition " + minPosition);
                            playerAdapter.seek(minPosition);
                        }

                    }else if((programStartTime - startTime) < 30000L) {
                        // Buffer starts shortly before the program start
                        if(targetTimestamp > programStartTime ) {
                            Log.w(TAG,"targetPosition " + targetPosition);
                            playerAdapter.seek(targetPosition);
                        }else {
                            Log.w(TAG,"targetPosition is minPosition " + minPosition);
                            playerAdapter.seek(minPosition);
                        }
                    }else {
                        //ReStartTV
                        if(targetTimestamp > programStartTime ) {
                            Log.w(TAG,"targetPosition " + targetPosition);
                            playerAdapter.seek(targetPosition);
                        }else {
                            Log.w(TAG,"targetPosition is minPosition " + minPosition);
                            // With the buffer reaching more than 30 seconds before the program
                            // start, a target before the program hands control to
                            // jumpPreviousProgram. It receives the negative offset and the buffer
                            // start instead of a seek.
                            getFragmentBasePlayer().jumpPreviousProgram(targetPosition,startTime);
                        }

                    }
                }
            });
            viewHolder.getButtonJumpForward().setOnClickListener(view -> {
                PlayerAdapter playerAdapter = getFragmentBasePlayer().getPlayerAdapter();
                final long currentPosition = playerAdapter.getOffsetMs();
                final long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();
                Log.d(TAG,"currentPosition " + currentPosition);
                // Steps forward 30 seconds, capped at the seeker's open maximum. For example,
                // offset 100000 and maximum 120000 give a target of 130000, so the player seeks to
                // 120000.
                final long targetPosition = currentPosition + 30000L;
                if(targetPosition < maxPosition) {
                    Log.d(TAG,"targetPosition " + targetPosition);
                    playerAdapter.seek(targetPosition);
                }else {
                    Log.d(TAG,"targetPosition " + maxPosition);
                    playerAdapter.seek(maxPosition);
                }
            });
        }else {
            // Both buttons share one reader and one executor. The listener previews the jump
            // through the executor and reads the bounds from the seek bar.
            viewHolder.getButtonJumpBack().setOnClickListener(new JumpButtonClickListener(JumpButtonClickListener.JUMP_BACK_IN_SECONDS, positionReader, jumpExecutor));
            viewHolder.getButtonJumpForward().setOnClickListener(new JumpButtonClickListener(JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS, positionReader, jumpExecutor));
        }

        setPlayPauseClick();

        // Wire up the close button to go back
        viewHolder.getButtonClose().setOnClickListener(view -> {
            getFragmentBasePlayer().getActivity().onBackPressed();
        });

        // Wire up the menu button to open a dialog to allow the user to select the track, etc.
        viewHolder.getButtonMenu().setOnClickListener(view -> {
            long currentPosition = getFragmentBasePlayer().getPlayerAdapter().getOffsetMs();
            long maxPosition = viewHolder.getSeekerTSTVPL().getMaxOpenValue();
            boolean isRestartTVProgram = false;
            // The player counts as restart-TV when it is at least 10 seconds behind the seeker's
            // maximum. For example, maximum 120000 and offset 105000 give a gap of 15000, so the
            // flag is true. A gap of 5000 leaves it false.
            if(maxPosition - currentPosition >= 10000L) {
                isRestartTVProgram = true;
            }
            DialogPlayerOptions playerOptions = DialogPlayerOptions.getInstance(ProductSubType.PLTV,isRestartTVProgram);

            // Setting the target fragment lets the dialog send its result back to the player
            // fragment.
            playerOptions.setTargetFragment(getFragmentBasePlayer(), 0);

            playerOptions.show(getFragmentBasePlayer().getFragmentManager(), DialogPlayerOptions.TAG);
        });

        viewHolder.getButtonVolume().setOnClickListener(view -> {
            AudioManager audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            if(audioManager != null) {
                // ADJUST_SAME leaves the level unchanged, while FLAG_SHOW_UI opens the system
                // volume panel. The null check covers getSystemService returning no manager.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        });

        viewHolder.getButtonNowAiring().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNowAiring nowAiring = DialogNowAiring.getInstance(ProductSubType.PLTV,false);
                nowAiring.setTargetFragment(getFragmentBasePlayer(), 0);

                nowAiring.show(getFragmentBasePlayer().getFragmentManager(), DialogNowAiring.TAG);
            }
        });
    }

    @Override
    protected void setPlayPauseClick() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so rapid taps cannot toggle playback repeatedly. After the toggle, the icon is chosen
        // from isPlaying: pause while playing, play otherwise.
        RxView.clicks(viewHolder.getButtonPlayPause()).throttleFirst(1, TimeUnit.SECONDS).subscribe(b -> {
            new PlayPauseClickListener(getFragmentBasePlayer()).onClick();
            if(getFragmentBasePlayer().getPlayerAdapter().isPlaying()) {
                viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);
            }else {
                viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);
            }
        });
    }

    @Override
    public void updateBranding(boolean brandingAdsEnabled) {
        applyTheme(brandingAdsEnabled);
    }

    private void showOsd() {
        getOsdHandler().showOSD();
    }

    /**
     * Shows the spinner before the OSD. VisibilityOverride then sees the spinner and keeps the OSD
     * from hiding.
     */
    public void displayLoading() {
        viewHolder.getProgressBar().setVisibility(View.VISIBLE);
        // Always show the OSD when displaying a spinner
        showOsd();
    }

    public void setEnabledMenuButton(boolean isEnabled) {
        viewHolder.getButtonMenu().setEnabled(isEnabled);
        // Swaps to a grey icon as well as disabling the button, because disabling alone does not
        // change how the image looks.
        viewHolder.getButtonMenu().setImageResource(isEnabled ? R.drawable.dots_menu : R.drawable.dots_menu_gray);
    }

    /**
     * When disabled, the buttons are set to GONE, which frees their layout space. When enabled
     * without restart-TV, jump-forward becomes INVISIBLE and keeps its space, so the other buttons
     * do not shift.
     */
    public void setVisibilityPauseControls(final boolean isEnable, final boolean isRestartTVProgram) {
        if (isEnable) {
            viewHolder.getButtonPlayPause().setEnabled(true);
            viewHolder.getButtonJumpBack().setEnabled(true);
            // The default seek-bar background is shown only when server-side TSTVPL is off.
            if(SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
            }else {
                viewHolder.getSeekBarDefaultBackground().setVisibility(View.VISIBLE);
            }
            viewHolder.getButtonPlayPause().setVisibility(View.VISIBLE);
            viewHolder.getButtonJumpBack().setVisibility(View.VISIBLE);

            if(isRestartTVProgram) {
                viewHolder.getButtonJumpForward().setEnabled(true);
                viewHolder.getButtonJumpForward().setVisibility(View.VISIBLE);
            }else {
                viewHolder.getButtonJumpForward().setEnabled(false);
                viewHolder.getButtonJumpForward().setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.getSeekBar().setVisibility(View.VISIBLE);
            viewHolder.getButtonPlayPause().setVisibility(View.GONE);
            viewHolder.getButtonJumpBack().setVisibility(View.GONE);
            viewHolder.getButtonJumpForward().setVisibility(View.GONE);
            viewHolder.getSeekBarDefaultBackground().setVisibility(View.GONE);
        }
    }

    /**
     * Both seek bars must use a LayerDrawable with an android.R.id.progress layer; otherwise the
     * cast or the layer lookup fails. MULTIPLY tints only the progress layer with the theme
     * highlight colour. The TSTVPL seeker's left track gets the same colour.
     */
    public void applyTheme(boolean brandingAdsEnabled) {
        ((LayerDrawable) viewHolder.getSeekBar().getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBar().getContext()),
                        PorterDuff.Mode.MULTIPLY);
        ((LayerDrawable) viewHolder.getSeekBarMultipleColor().getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()),
                        PorterDuff.Mode.MULTIPLY);
        viewHolder.getSeekerTSTVPL().setTrackLeftOpenColor(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()));
    }

    public static class VisibilityOverride extends OsdVisibilityOverride<BaseViewHolder> {
        public VisibilityOverride(BaseViewHolder viewHolder) {
            super(viewHolder);
        }

        /**
         * The OSD must not hide while the loading spinner is on screen. isShown also checks every
         * ancestor, so a spinner inside a hidden parent does not block hiding.
         */
        @Override
        public boolean preventHideOsd() {
            return getViewHolder().getProgressBar().isShown();
        }
    }

}
