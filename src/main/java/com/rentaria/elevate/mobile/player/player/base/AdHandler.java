/*
 * Shows and hides an ad overlay on the player view and times the short feedback message shown
 * after an ad is rated. showAD stores the ad's id and URL, picks a bottom margin based on whether
 * the OSD is visible, and reveals the ad container; hideAD hides it again. showAdFeedBack shows
 * the feedback view and posts a delayed message, and handleMessage hides the view when that
 * message arrives.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.rentaria.elevate.mobile.player.R;

public class AdHandler<VH extends BasePlayerViewHolder> extends Handler {

  private final BasePlayerViewHolder viewHolder;
  private final FragmentBasePlayer fragmentBasePlayer;

  private final int TYPE_AD_TIMEOUT = 0;
  private static final int TIMEOUT_2_SEC = 2000;
  private String mAdId;
  private String mAdUrl;

  public AdHandler(BasePlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer) {
    // Bound to the main looper so that handleMessage runs on the UI thread, where views may be
    // changed.
    super(Looper.getMainLooper());
    this.viewHolder = viewHolder;
    this.fragmentBasePlayer = fragmentBasePlayer;
  }

  private void applyOsdSpacing() {
    int adSpacing = Math.round(viewHolder.getContainerAd().getResources().getDimension(R.dimen.ad_margin_bottom_with_osd));

    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.getContainerAd().getLayoutParams();
    layoutParams.setMargins(0, 0, 0, adSpacing);
  }

  private void applyNoOsdSpacing() {
    int adSpacing = Math.round(viewHolder.getContainerAd().getResources().getDimension(R.dimen.ad_margin_bottom_no_osd));

    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.getContainerAd().getLayoutParams();
    layoutParams.setMargins(0, 0, 0, adSpacing);
  }

  public void showAdFeedBack() {
    // Removing any pending timeout first restarts the two-second countdown, so a second rating
    // does not hide the feedback early.
    this.removeMessages(TYPE_AD_TIMEOUT);
    viewHolder.getAdFeedBack().setVisibility(View.VISIBLE);
    this.sendEmptyMessageDelayed(TYPE_AD_TIMEOUT, TIMEOUT_2_SEC);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == TYPE_AD_TIMEOUT) {
      viewHolder.getAdFeedBack().setVisibility(View.GONE);
    }
  }

  public void showAD(String adId, String adUrl) {

    // On API 26 and later, no ad is shown in picture-in-picture mode, and the stored id and URL
    // stay unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fragmentBasePlayer.getActivity().isInPictureInPictureMode()) {
      return;
    }
    mAdId = adId;
    mAdUrl = adUrl;

    // The OSD counts as present if it is shown or not fully transparent, for example partway
    // through a fade.
    if (viewHolder.getContainerOsd().isShown() || viewHolder.getContainerOsd().getAlpha() != 0f) {
      applyOsdSpacing();
    } else {
      applyNoOsdSpacing();
    }

    viewHolder.getContainerAd().setVisibility(View.VISIBLE);
    viewHolder.getAdThumbs().setVisibility(View.VISIBLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      viewHolder.getContainerVisitAdvertiser().setVisibility(View.VISIBLE);
    }
    // Feedback stays hidden until the ad is rated
    viewHolder.getAdFeedBack().setVisibility(View.GONE);
    viewHolder.getContainerAd().setAlpha(1f);
  }

  public void hideAD() {
    viewHolder.getContainerAd().setVisibility(View.GONE);
    viewHolder.getContainerAd().setAlpha(0f);
  }

  public String getAdId() {
    return mAdId;
  }

  public String getAdUrl() {
    return mAdUrl;
  }

}
