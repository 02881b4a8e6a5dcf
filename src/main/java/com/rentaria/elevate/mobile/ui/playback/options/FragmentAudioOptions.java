/*
 * Fills the shared options dialog with the player's audio tracks and checks the one in use. Tracks
 * and the current selection are read from the target fragment, which must implement
 * TrackInteractor. Each track becomes one checked or unchecked row whose title joins the language,
 * channel format and role text. A tap on a row is sent through the adapter's listener, not handled
 * here.
 */
package com.rentaria.elevate.mobile.ui.playback.options;

import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.TrackInteractor;
import com.rentaria.elevate.mobile.player.player.exo.LanguageUtils;
import com.rentaria.elevate.mobile.ui.playback.options.model.OptionWithCheckMark;
import com.rentaria.elevate.mobile.utils.AudioTrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * audio options
 **/
public class FragmentAudioOptions extends FragmentOptions {

    public FragmentAudioOptions() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated, because the base class creates the adapter that
        // setOptions writes to.
        loadTracks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * If the target fragment is not a TrackInteractor, an empty list is still passed to
     * setOptions, so the dialog shows no rows instead of stale ones.
     */
    private void loadTracks() {
        List<OptionWithCheckMark> options = new ArrayList<>();
        if (getTargetFragment() instanceof TrackInteractor) {
            TrackInteractor trackHandler = (TrackInteractor) getTargetFragment();
            // track type 0: audio
            List<TrackInfo> trackInfos = trackHandler.readTrackList(TrackInfo.TYPE_AUDIO);
            TrackInfo selected = trackHandler.readTrackSelection(TrackInfo.TYPE_AUDIO);
            // When the player reports no audio selection, the first listed track is treated as
            // selected, so one row still shows a check mark. An empty or null list leaves every
            // row unchecked.
            if(selected == null){
                List<TrackInfo> audioInfos = trackHandler.readTrackList(TrackInfo.TYPE_AUDIO);
                if(audioInfos != null && !audioInfos.isEmpty()) selected = audioInfos.get(0);
            }
            options.addAll(convertTracks(trackInfos, selected));
        }
        setOptions(options);
    }

    private List<OptionWithCheckMark> convertTracks(List<TrackInfo> infos, TrackInfo selected) {
        List<OptionWithCheckMark> targetList = new ArrayList<>();
        for(TrackInfo info : infos){
            // Rows are matched by internal id, not by object identity. The language code itself is
            // the fallback for the display name, and the format and role strings are appended
            // directly with no separator.
            OptionWithCheckMark option = new OptionWithCheckMark(info.getInternalId(), LanguageUtils.getDisplayLanguage(info.getLanguage(), info.getLanguage()) + AudioTrackUtils.getFormatString(getContext(), info.getChannels()) + AudioTrackUtils.getRoleFlagsString(getContext(), info.getRoleFlag()), info, selected != null && info.getInternalId().equals(selected.getInternalId()));
            targetList.add(option);
        }
        return targetList;
    }

    @Override
    protected int getTitleRes() {
        return R.string.player_button_title_audio_language;
    }

}
