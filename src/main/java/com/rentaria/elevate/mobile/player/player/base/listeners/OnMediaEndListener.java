/*
 * Callbacks for when playback ends or the media cannot be paused.
 */
package com.rentaria.elevate.mobile.player.player.base.listeners;

public interface OnMediaEndListener<T> {

   void onMediaCantBePaused();

   void onMediaEnded(T t);

}
