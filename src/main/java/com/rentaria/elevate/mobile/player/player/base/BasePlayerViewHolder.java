/*
 * Gives player code one set of abstract getters for the surface, subtitle view, OSD container and
 * ad views, each supplied by a concrete holder from its own layout. Only the root view is stored
 * here.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentaria.elevate.mobile.player.player.AspectRatioSurfaceView;
import com.google.android.exoplayer2.ui.SubtitleView;

public abstract class BasePlayerViewHolder {
  private final View view;

  public BasePlayerViewHolder(View view) {
    this.view = view;
  }

  public View getView() {
    return view;
  }

  public abstract AspectRatioSurfaceView getSurface();

  public abstract SubtitleView getSubtitleView();

  public abstract View getContainerSurface();

  public abstract RelativeLayout getContainerOsd();

  public abstract View getButtonThumbUp();

  public abstract View getButtonThumbDown();

  public abstract View getButtonVisitAdvertiser();

  /**
   * AdHandler casts this container's layout params to FrameLayout.LayoutParams, so its parent must
   * be a FrameLayout.
   */
  public abstract RelativeLayout getContainerAd();

  public abstract RelativeLayout getContainerVisitAdvertiser();

  public abstract RelativeLayout getAdFeedBack();

  public abstract RelativeLayout getAdThumbs();
}
