/*
 * Connects a player fragment's views to the handlers that run them. It creates an OsdHandler and
 * an AdHandler from the view holder, keeps the given progress handler, and wires the ad buttons.
 * The constructor calls init, then the subclass's setupListeners, then shows the OSD, so subclass
 * overrides run before the subclass's own fields are assigned. Rating an ad hides the thumbs,
 * shows feedback for two seconds and posts a metric with the current ad id. Visiting the
 * advertiser, on API 26 and later, switches to picture-in-picture and opens the ad URL.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * All UI helper methods, delegated from Fragments
 */

public abstract class BasePlayerUiHelper<VH extends BasePlayerViewHolder> {
  /**
   * Metric codes passed to postAdMetric: ADI for visiting the advertiser, ADTU for thumbs up and
   * ADTD for thumbs down.
   */
  public static String METRIC_ADINSERT_INTERACTION = "ADI";
  public static String METRIC_ADINSERT_THUMBS_UP = "ADTU";
  public static String METRIC_ADINSERT_THUMBS_DOWN = "ADTD";

  private final FragmentBasePlayer fragmentBasePlayer;
  protected final VH viewHolder;
  private final OsdHandler osdHandler;
  private final BaseProgressHandler progressHandler;
  private final AdHandler adHandler;
  protected final TvPlayerOptionClickListener tvPlayerOptionClickListener;

  public BasePlayerUiHelper(FragmentBasePlayer fragmentBasePlayer, VH viewHolder, BaseProgressHandler progressHandler,
                            OsdHandler.VisibilityOverride visibilityOverride) {
    this.fragmentBasePlayer = fragmentBasePlayer;
    this.viewHolder = viewHolder;

    this.osdHandler = new OsdHandler(viewHolder, visibilityOverride);
    this.progressHandler = progressHandler;

    // The fragment itself serves as the option click listener.
    this.tvPlayerOptionClickListener = fragmentBasePlayer;
    this.adHandler = new AdHandler(viewHolder, fragmentBasePlayer);

    init();
    setupListeners();
    osdHandler.showOSD();
  }

  protected void init() {
    viewHolder.getButtonThumbUp().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        viewHolder.getAdThumbs().setVisibility(View.GONE);
        getAdHandler().showAdFeedBack();

        // Post metrics for thumbs up
        fragmentBasePlayer.postAdMetric(METRIC_ADINSERT_THUMBS_UP, getAdHandler().getAdId());
      }
    });
    viewHolder.getButtonThumbDown().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        viewHolder.getAdThumbs().setVisibility(View.GONE);
        getAdHandler().showAdFeedBack();

        // Post metrics for thumbs down
        fragmentBasePlayer.postAdMetric(METRIC_ADINSERT_THUMBS_DOWN, getAdHandler().getAdId());
      }
    });

    viewHolder.getButtonVisitAdvertiser().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Since API 26, visiting advertiser switches to PiP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

          // Picture-in-picture is entered before the view intent starts, so the player keeps
          // running in a small window.
          Activity mActivity = fragmentBasePlayer.getActivity();
          mActivity.enterPictureInPictureMode();

          String adUrl = getAdHandler().getAdUrl();

          if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
            adUrl = "http://" + adUrl;
          }

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
          mActivity.startActivity(intent);

          // post ad metrics for visiting adverister
          String adId = getAdHandler().getAdId();
          // The interaction metric is posted only when an ad id has been stored.
          if (adId != null && adUrl != null) {
            fragmentBasePlayer.postAdMetric(METRIC_ADINSERT_INTERACTION, adId);
          }
        }
      }
    });
  }

  public FragmentBasePlayer getFragmentBasePlayer() {
    return fragmentBasePlayer;
  }

  public VH getViewHolder() {
    return viewHolder;
  }

  public OsdHandler getOsdHandler() {
    return osdHandler;
  }

  public BaseProgressHandler getProgressHandler() {
    return progressHandler;
  }

  public AdHandler getAdHandler() {
    return adHandler;
  }

  abstract public void setupListeners();

  protected abstract void setPlayPauseClick();

  /**
   * Update the visibility of the branded buttons
   *
   * @param isPlayerReady flag indicating that a player is ready
   */
  public abstract void updateBranding(boolean isPlayerReady);


}
