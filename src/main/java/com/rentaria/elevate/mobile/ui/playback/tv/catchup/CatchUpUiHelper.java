/*
 * Wires the on-screen controls of the catch-up TV player to the player fragment, its adapter and
 * the OSD handler. setupListeners does the main work. It applies the theme, gives the root view
 * focus and sets up the close, menu, volume, now-airing and subtitle-tap actions. It then attaches
 * one of two kinds of jump handlers, chosen by a stored preference, and finally attaches
 * play/pause. The isFFWDEnabled flag, fixed at construction, decides whether applyTheme tints the
 * catch-up progress bar or the seek bars, and whether showControls hides the forward jump button.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.OsdHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.listeners.PlayClickListener;
import com.rentaria.elevate.mobile.player.player.base.skipback.CatchUpJumpButtonClickListener;
import com.rentaria.elevate.mobile.ui.playback.DialogNowAiring;
import com.rentaria.elevate.mobile.ui.playback.DialogPlayerOptions;
import com.rentaria.elevate.mobile.ui.playback.base.BaseViewHolder;
import com.rentaria.elevate.mobile.ui.playback.base.JumpExecutor;
import com.rentaria.elevate.mobile.ui.playback.base.catchup.CatchUpJumpPositionReader;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

public class CatchUpUiHelper extends BasePlayerUiHelper<BaseViewHolder> {
    private PlayClickListener playClickListener;
    /**
     * When false, the catch-up progress bar is tinted and shown and the forward jump button is
     * removed. When true, the seek bars are tinted instead.
     */
    private boolean isFFWDEnabled;

    public CatchUpUiHelper(FragmentBasePlayer fragmentBasePlayer,
                           BaseViewHolder viewHolder,
                           BaseProgressHandler progressHandler,
                           OsdHandler.VisibilityOverride osdVisibilityOverride, PlayClickListener playClickListener,
                           boolean isFFWDEnabled) {
        super(fragmentBasePlayer, viewHolder, progressHandler, osdVisibilityOverride);

        this.playClickListener = playClickListener;
        this.isFFWDEnabled = isFFWDEnabled;
    }

    @Override
    public FragmentBasePlayer getFragmentBasePlayer() {
        return super.getFragmentBasePlayer();
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return super.getViewHolder();
    }

    @Override
    public OsdHandler getOsdHandler() {
        return super.getOsdHandler();
    }

    @Override
    public BaseProgressHandler getProgressHandler() {
        return super.getProgressHandler();
    }

    @Override
    public void setupListeners() {
        // The theme is applied before any listener is attached, so the progress drawables carry
        // the branding highlight colour from the first frame.
        applyTheme();

        // Focusable-in-touch-mode is set before requestFocus, because a view that is not focusable
        // in touch mode cannot take focus while the device is in touch mode.
        viewHolder.getView().setFocusableInTouchMode(true);
        viewHolder.getView().requestFocus();
        // The OSD handler itself receives system UI visibility changes, so the OSD can react when
        // the system bars appear or hide.
        viewHolder
                .getView()
                .setOnSystemUiVisibilityChangeListener(getOsdHandler());

        viewHolder.getSubtitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the subtitle area toggles the OSD, since that view covers the video
                // surface.
                CatchUpUiHelper.this.getOsdHandler().toggleOsdVisibility();
            }
        });

        viewHolder.getButtonClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View av) {
                // Closing finishes the whole hosting activity, not only the player fragment.
                getFragmentBasePlayer().getActivity().finish();
            }
        });

        viewHolder.getButtonMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player fragment is set as the target fragment with request code 0, so the
                // dialog can deliver its choice back to the player.
                DialogPlayerOptions dialog = DialogPlayerOptions.getInstance(ProductSubType.CUTV, true);
                dialog.setTargetFragment(getFragmentBasePlayer(), 0);
                dialog.show(getFragmentBasePlayer().getFragmentManager(), DialogPlayerOptions.TAG);
            }
        });

        viewHolder.getButtonVolume().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager am = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
                // getSystemService may return null, so the volume button does nothing when no
                // audio service is available.
                if (am != null) {
                    // ADJUST_SAME with FLAG_SHOW_UI opens the system volume panel without changing
                    // the music stream volume.
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                }
            }
        });

        viewHolder.getButtonNowAiring().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View av) {
                DialogNowAiring dialog = DialogNowAiring.getInstance(ProductSubType.CUTV, false);
                dialog.setTargetFragment(getFragmentBasePlayer(), 0);
                dialog.show(getFragmentBasePlayer().getFragmentManager(), DialogNowAiring.TAG);
            }
        });

        // The reader and executor are built whatever the preference is, but only the listeners in
        // the else branch below use them.
        CatchUpJumpPositionReader catchUpJumpPositionReader = new CatchUpJumpPositionReader(getFragmentBasePlayer().getPlayerAdapter());
        JumpExecutor jumpExecutor = new JumpExecutor(getFragmentBasePlayer(),
                viewHolder, getOsdHandler(), getProgressHandler());

        // With the server-side preference on, jumps seek the adapter directly from its current
        // offset instead of going through the shared jump listener.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            viewHolder.getButtonJumpBack().setOnClickListener(v -> {
                PlayerAdapter mediaPlayer = getFragmentBasePlayer().getPlayerAdapter();
                long currentPosition = mediaPlayer.getOffsetMs();
                long skipbackDuration = -15 * 1000;
                // The target is clamped at 0. For example, offset 10000 gives 10000 - 15000 =
                // -5000, which is not above 0, so the seek goes to 0. Offset 20000 seeks to 5000.
                if ((currentPosition + skipbackDuration > 0)) {
                    mediaPlayer.seek(currentPosition + skipbackDuration);
                } else {
                    mediaPlayer.seek(0);
                }
            });


            viewHolder.getButtonJumpForward().setOnClickListener(v -> {
                PlayerAdapter mediaPlayer = getFragmentBasePlayer().getPlayerAdapter();
                long currentPosition = mediaPlayer.getOffsetMs();
                long skipbackDuration = 30 * 1000;
                // The step is +30000 ms, so for any non-negative offset the sum is above 0. For
                // example, offset 5000 seeks to 35000. No upper bound is applied here.
                if ((currentPosition + skipbackDuration > 0)) {
                    mediaPlayer.seek(currentPosition + skipbackDuration);
                } else {
                    mediaPlayer.seek(0);
                }
            });
        } else {
            // The jump lengths come from the shared constants, and the catch-up reader and
            // executor compute and perform the actual seek.
            viewHolder.getButtonJumpBack().setOnClickListener(new CatchUpJumpButtonClickListener(JumpButtonClickListener.JUMP_BACK_IN_SECONDS, catchUpJumpPositionReader, jumpExecutor));
            viewHolder.getButtonJumpForward().setOnClickListener(new CatchUpJumpButtonClickListener(JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS, catchUpJumpPositionReader, jumpExecutor));
        }
        // Play/pause is attached last, through the overridden setPlayPauseClick below.
        setPlayPauseClick();
    }

    @Override
    public void updateBranding(boolean mHasBrand) {
        // The branding flag is ignored, and the tints are simply reapplied from the current theme
        // config.
        applyTheme();
    }

    public void displayLoading() {
        // The progress bar is made visible and the OSD shown together, so the loading indicator is
        // not hidden behind a hidden OSD.
        viewHolder.getProgressBar().setVisibility(View.VISIBLE);
        showOsd();
    }

    public void showControls() {
        // Each control is made visible but left disabled. They stay unusable until other code
        // enables them, such as the progress handler once the seek position allows it.
        viewHolder.getButtonPlayPause().setVisibility(View.VISIBLE);
        viewHolder.getButtonPlayPause().setEnabled(false);
        viewHolder.getButtonJumpBack().setVisibility(View.VISIBLE);
        viewHolder.getButtonJumpBack().setEnabled(false);
        viewHolder.getButtonJumpForward().setVisibility(View.VISIBLE);
        viewHolder.getButtonJumpForward().setEnabled(false);
        // Without fast-forward, the catch-up progress bar replaces seeking. The forward button is
        // set to GONE, so it also takes no layout space.
        if (!isFFWDEnabled) {
            viewHolder.getProgressBarCUTv().setVisibility(View.VISIBLE);
            viewHolder.getButtonJumpForward().setVisibility(View.GONE);
        }
    }

    private void showOsd() {
        getOsdHandler().showOSD();
    }


    /**
     * Both branches cast progressDrawable to LayerDrawable and tint its android.R.id.progress
     * layer with the branding highlight colour. The catch-up bar uses SRC_ATOP, which paints the
     * colour over the layer's own shape. The seek bars use MULTIPLY, which blends it with the
     * layer's existing colour.
     */
    private void applyTheme() {
        if (!isFFWDEnabled) {
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            LayerDrawable layerDrawable = ((LayerDrawable) viewHolder.getProgressBarCUTv().getProgressDrawable());
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            progressDrawable.setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getProgressBarCUTv().getContext()), mMode);
            // The tinted layer drawable is written back into the same layer id.
            layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        } else {
            LayerDrawable layer = ((LayerDrawable) viewHolder.getSeekBar().getProgressDrawable());
            Drawable progressBar = layer.findDrawableByLayerId(android.R.id.progress);
            progressBar.setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBar().getContext()), PorterDuff.Mode.MULTIPLY);

            LayerDrawable layerMultipleColor = ((LayerDrawable) viewHolder.getSeekBarMultipleColor().getProgressDrawable());
            Drawable progressBarMultipleColor = layerMultipleColor.findDrawableByLayerId(android.R.id.progress);
            progressBarMultipleColor.setColorFilter(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()), PorterDuff.Mode.MULTIPLY);
            // The custom seeker draws its open-track segment itself, so it gets the same highlight
            // colour through its own setter instead of a colour filter.
            viewHolder.getSeekerTSTVPL().setTrackLeftOpenColor(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(viewHolder.getSeekBarMultipleColor().getContext()));
        }

    }


    @Override
    protected void setPlayPauseClick() {
        // throttleFirst passes the first click and drops any further clicks within the next
        // second. This keeps a double tap from pausing and resuming at once.
        RxView.clicks(viewHolder.getButtonPlayPause())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {

                    // The branch follows the adapter's live playing state at click time, not the
                    // current icon.
                    if (getFragmentBasePlayer().getPlayerAdapter().isPlaying()) {
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);
                        getFragmentBasePlayer().pauseStream();
                        // After pausing, the adapter's current offset is recorded as the
                        // bookmark's paused timestamp.
                        BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(getFragmentBasePlayer().getPlayerAdapter().getOffsetMs());
                    } else {
                        viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);
                        // Resuming is delegated to the listener given at construction, instead of
                        // being done here.
                        playClickListener.onPlayMediaClicked();
                    }


                });

    }
}
