/*
 * Contract for listing the tracks of one renderer type, reading the current selection, selecting a
 * track and setting preferred audio parameters.
 */
package com.rentaria.elevate.mobile.player.player.base;

import java.util.List;

public interface TrackInteractor {

    List<TrackInfo> readTrackList(@TrackInfo.RendererType final int type);

    TrackInfo readTrackSelection(@TrackInfo.RendererType final int type);

    void selectTrack(TrackInfo track);

    void updatePreferredAudioParameters(String format, int roleFlags, int channel, int bitrate);
}
