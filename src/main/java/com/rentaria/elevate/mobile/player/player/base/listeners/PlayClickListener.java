/*
 * Single callback fired when the user asks to play media.
 */
package com.rentaria.elevate.mobile.player.player.base.listeners;

public interface PlayClickListener {

    void onPlayMediaClicked();

}
