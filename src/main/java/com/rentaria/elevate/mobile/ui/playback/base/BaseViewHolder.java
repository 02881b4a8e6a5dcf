/*
 * Holds the player screen's view references so playback code can reach each control without
 * looking it up again. The constructor finds every view once in the given root and stores it in a
 * final field, and the getters return those stored references. The getters marked as overrides
 * supply the views that BasePlayerViewHolder asks for: surface, on-screen display (OSD), ad
 * container and ad feedback controls. The other getters expose the seek bars, time labels,
 * transport buttons and the TSTVPL seeker, which UiHelper and JumpPositionReader read from.
 * Subclasses must supply inflateInfoView, the one abstract method here.
 */
package com.rentaria.elevate.mobile.ui.playback.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.player.player.AspectRatioSurfaceView;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;

/**
 * Caches a reference to each View, similarly to a RecyclerView.ViewHolder.
 */
public abstract class BaseViewHolder extends BasePlayerViewHolder {

    private final View containerSurface;
    private final AspectRatioSurfaceView surface;
    private final RelativeLayout containerOsd;
    private final ProgressBar progressBar;
    private final SeekBar seekBar;
    private final TextView seekBarThumbTime;
    private final FrameLayout seekBarParentLayout;
    private final SeekBar seekBarMultipleColor;
    private final View seekBarDefaultBackground;
    private final TextView textStartTime;
    private final TextView textEndTime;
    private final ImageView buttonPlayPause;
    private final View buttonJumpBack;
    private final View buttonJumpForward;
    private final View buttonClose;
    private final ImageView buttonMenu;
    private final View buttonVolume;
    private final View buttonNowAiring;
    /**
     * Used by UiHelper for server-side TSTVPL: its open minimum and maximum values bound the
     * jump-back and jump-forward seeks, and the menu button reads its maximum too.
     */
    private final SeekerView seekerTSTVPL;

    // Branding ads views and  Ads view
    private final RelativeLayout containerAd;
    private final View buttonThumbUp;
    private final View buttonThumbDown;
    private final View buttonVisitAdvertiser;
    private final RelativeLayout containerVisitAdvertiser;
    private final RelativeLayout adThumbs;
    private final RelativeLayout adFeedBack;

    //reStartTv View
    private final ProgressBar progressBarRestartTv;
    private final SeekBar seekBarRestartTvUnPaused;

    //CUTv
    private final ProgressBar progressBarCUTv;

    /**
     * Expects a root inflated from a layout that contains these ids. Each findViewById call
     * searches the root's hierarchy once, so callers get cached references instead of repeating
     * lookups. An id missing from the layout leaves its field null; getters then return null and
     * callers would fail when they use it.
     */
    public BaseViewHolder(View rootView) {
        super(rootView);
        containerSurface = rootView.findViewById(R.id.player_container_surface);
        surface = rootView.findViewById(R.id.player_surface);
        containerOsd = rootView.findViewById(R.id.player_container_osd);
        progressBar = rootView.findViewById(R.id.progress_bar);
        seekBar = rootView.findViewById(R.id.player_seek_bar);
        seekBarThumbTime = rootView.findViewById(R.id.player_seek_thumb_time);
        seekBarParentLayout = rootView.findViewById(R.id.seek_bar_parent_layout);
        seekBarMultipleColor = rootView.findViewById(R.id.player_seek_bar_multiple_color);
        seekBarDefaultBackground = rootView.findViewById(R.id.pause_live_tv_progress_background);
        textStartTime = rootView.findViewById(R.id.player_text_start);
        textEndTime = rootView.findViewById(R.id.player_text_end);
        buttonPlayPause = rootView.findViewById(R.id.player_play_pause);
        buttonJumpBack = rootView.findViewById(R.id.player_jump_back);
        buttonJumpForward = rootView.findViewById(R.id.player_jump_forward);
        buttonClose = rootView.findViewById(R.id.player_text_exit);
        buttonMenu = rootView.findViewById(R.id.player_image_more);
        buttonVolume = rootView.findViewById(R.id.player_image_volume);
        buttonNowAiring = rootView.findViewById(R.id.player_image_now_airing);
        containerAd = rootView.findViewById(R.id.player_container_ad);
        buttonThumbUp = rootView.findViewById(R.id.ad_thumb_up);
        buttonThumbDown = rootView.findViewById(R.id.ad_thumb_down);
        buttonVisitAdvertiser = rootView.findViewById(R.id.playback_visit_advertiser);
        containerVisitAdvertiser = rootView.findViewById(R.id.visit_advertiser_container);
        adThumbs = rootView.findViewById(R.id.playback_ad_thumbs);
        adFeedBack = rootView.findViewById(R.id.ad_thanks_for_feedback);
        progressBarRestartTv = rootView.findViewById(R.id.progressBarRestartTv);
        seekBarRestartTvUnPaused = rootView.findViewById(R.id.seekBarRestartTvUnPaused);
        // Rotating by 180 degrees mirrors the bar, so its progress fills from the right edge
        // toward the left. The call runs straight after the lookup, so a layout without this id
        // throws a NullPointerException here, during construction.
        seekBarRestartTvUnPaused.setRotation(180f);
        progressBarCUTv = rootView.findViewById(R.id.progressBarCUTv);
        seekerTSTVPL = rootView.findViewById(R.id.player_seeker_tstvpl);
    }

    /**
     * The getters marked as overrides return the cached views to BasePlayerViewHolder's own code,
     * which depends only on the abstract contract and not on this layout.
     */
    @Override
    public View getContainerSurface() {
        return containerSurface;
    }

    @Override
    public AspectRatioSurfaceView getSurface() {
        return surface;
    }

    @Override
    public RelativeLayout getContainerOsd() {
        return containerOsd;
    }

    @Override
    public RelativeLayout getContainerAd() {
        return containerAd;
    }

    @Override
    public RelativeLayout getAdThumbs() {
        return adThumbs;
    }

    @Override
    public RelativeLayout getAdFeedBack() {
        return adFeedBack;
    }

    @Override
    public RelativeLayout getContainerVisitAdvertiser() {
        return containerVisitAdvertiser;
    }

    @Override
    public View getButtonThumbUp() {
        return buttonThumbUp;
    }

    @Override
    public View getButtonThumbDown() {
        return buttonThumbDown;
    }

    @Override
    public View getButtonVisitAdvertiser() {
        return buttonVisitAdvertiser;
    }

    /**
     * The getters from here on add to the base contract. Each returns the same cached instance
     * every time, so a state change made through one caller is seen by all the others.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public SeekBar getSeekBarMultipleColor() {
        return seekBarMultipleColor;
    }

    public FrameLayout getSeekBarParentLayout() {
        return seekBarParentLayout;
    }

    public View getSeekBarDefaultBackground() {
        return seekBarDefaultBackground;
    }

    public TextView getTextStartTime() {
        return textStartTime;
    }

    public TextView getTextEndTime() {
        return textEndTime;
    }

    public ImageView getButtonPlayPause() {
        return buttonPlayPause;
    }

    public View getButtonJumpBack() {
        return buttonJumpBack;
    }

    public View getButtonJumpForward() {
        return buttonJumpForward;
    }

    public View getButtonClose() {
        return buttonClose;
    }

    public ImageView getButtonMenu() {
        return buttonMenu;
    }

    public View getButtonVolume() {
        return buttonVolume;
    }

    /**
     * Subclasses inflate their own info panel into the given parent. Unlike the cached views, this
     * view is created on each call rather than stored.
     */
    public abstract View inflateInfoView(ViewGroup parent);

    public View getButtonNowAiring() {
        return buttonNowAiring;
    }

    public ProgressBar getProgressBarRestartTv() {
        return progressBarRestartTv;
    }

    public SeekBar getSeekBarRestartTvUnPaused() {
        return seekBarRestartTvUnPaused;
    }

    public ProgressBar getProgressBarCUTv() {
        return progressBarCUTv;
    }

    public SeekerView getSeekerTSTVPL() {
        return seekerTSTVPL;
    }

    public TextView getSeekBarThumbTime() {
        return seekBarThumbTime;
    }
}
