/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

public interface RestartTvView {
}
