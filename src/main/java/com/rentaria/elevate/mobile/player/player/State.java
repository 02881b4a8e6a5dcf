/*
 * Lists the four playback states: playing, paused, stopped and loading.
 */
package com.rentaria.elevate.mobile.player.player;

public enum State {
  PLAYING, PAUSED, STOPPED, LOADING
}
