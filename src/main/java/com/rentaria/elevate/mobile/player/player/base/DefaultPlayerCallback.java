/*
 * Logs every player event and acts on only two kinds. A video size change sets the aspect ratio of
 * the view holder's surface. Ad start and end show or hide the ad through the ad handler of the
 * helper returned by getUiHelper(). Subclasses that return a helper turn on ad display.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;

public class DefaultPlayerCallback implements Callback {
    private static final String TAG = ApplicationUtils.getTag(DefaultPlayerCallback.class);
    private final BasePlayerViewHolder viewHolder;
    /**
     * FragmentBasePlayer's default buildCallback() passes null here.
     */
    private final PlayerErrorHandler errorHandler;

    public DefaultPlayerCallback(BasePlayerViewHolder viewHolder, PlayerErrorHandler errorHandler) {
        this.viewHolder = viewHolder;
        this.errorHandler = errorHandler;
    }

    public BasePlayerViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onPlay() {
        Log.d(TAG,"onPlay");
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
    }

    @Override
    public void onStop() {
        Log.d(TAG,"onStop");
    }

    @Override
    public void onClose() {
        Log.d(TAG,"onClose");
    }

    @Override
    public void onPlayComplete() {
        Log.d(TAG,"onPlayComplete");
    }

    @Override
    public void onBufferingStart() {
        Log.d(TAG,"onBufferingStart");
    }

    @Override
    public void onBufferingEnd() {
        Log.d(TAG,"onBufferingEnd");
    }

    @Override
    public void onRenderStart() {
        Log.d(TAG,"onRenderStart");
    }

    @Override
    public void onError(ExoPlayerError error) {
        // Only logs; error is dereferenced, so it must not be null.
        Log.d(TAG,"onError: "+ error.name() + " " + error.getMessage());


    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d(TAG,"onVideoSizeChanged(w: "+ width +", h: "+ height);
        // The view holder must already have a surface, or this throws.
        viewHolder.getSurface().setAspectRatio(width, height);


    }

    @Override
    public void onSeek(long positionMs) {
        Log.d(TAG,"onSeek");
    }

    @Override
    public void onTrackListUpdate() {
        Log.d(TAG,"onTrackListUpdate");

    }

    @Override
    public void onAdStarted(String title, String campaignId) {
        Log.d(TAG,"onAdStarted");
        // getUiHelper() returns null in this class, so ads are shown only by a subclass that
        // overrides it.
        BasePlayerUiHelper uiHelper = getUiHelper();
        if (uiHelper != null) {
            uiHelper.getAdHandler().showAD(title, campaignId);
        }
    }

    @Override
    public void onAdEnded(String campaignId) {
        Log.d(TAG,"onAdEnded");
        BasePlayerUiHelper uiHelper = getUiHelper();
        if (uiHelper != null) {
            // Hides whatever ad is showing; campaignId is only logged by name of the event.
            uiHelper.getAdHandler().hideAD();
        }
    }

    /**
     * Hook for subclasses: returning a helper makes onAdStarted and onAdEnded drive the ad
     * handler.
     */
    public BasePlayerUiHelper getUiHelper(){return null;}
}
