/*
 * Interface with no methods, so it places no demands on any class that implements it.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

public interface CatchUpTvView {

}
