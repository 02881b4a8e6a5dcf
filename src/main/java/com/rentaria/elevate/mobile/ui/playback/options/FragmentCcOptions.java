/*
 * Fills the shared options dialog with the player's text tracks, plus an extra "off" row at the
 * top. Tracks and the selection come from the target fragment when it implements TrackInteractor.
 * Otherwise only the "off" row is shown.
 */
package com.rentaria.elevate.mobile.ui.playback.options;

import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.TrackInteractor;
import com.rentaria.elevate.mobile.player.player.exo.LanguageUtils;
import com.rentaria.elevate.mobile.ui.playback.options.model.OptionWithCheckMark;

import java.util.ArrayList;
import java.util.List;

/**
*cc options
**/
public class FragmentCcOptions extends FragmentOptions {

    public FragmentCcOptions(){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTracks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadTracks(){
        List<OptionWithCheckMark> options = new ArrayList<>();
        if (getTargetFragment() instanceof TrackInteractor) {
            TrackInteractor trackHandler = (TrackInteractor) getTargetFragment();
            // track type 3: closed captions
            options.addAll(convertTracks(trackHandler.readTrackList(TrackInfo.TYPE_TEXT), trackHandler.readTrackSelection(TrackInfo.TYPE_TEXT)));
        }
        setOptions(options);
    }

    private List<OptionWithCheckMark> convertTracks(List<TrackInfo> infos, TrackInfo selected) {
        List<OptionWithCheckMark> targetList = new ArrayList<>();
        // Records whether any real track matched the selection, which decides whether the "off"
        // row is checked.
        boolean selectedFound = false;
        for(TrackInfo info : infos){
            boolean selection = (selected != null && info.getInternalId().equals(selected.getInternalId()));
            // Languages that start with "unknown" get every "unknown" replaced by "CC", so
            // "unknown1" shows as "CC1". Other languages use the display name, with an empty
            // fallback.
            String title = info.getLanguage() != null && info.getLanguage().startsWith("unknown") ? info.getLanguage().replace("unknown", "CC") : LanguageUtils.getDisplayLanguage(info.getLanguage(), "");
            OptionWithCheckMark option = new OptionWithCheckMark(info.getInternalId(), title, info, selection);
            targetList.add(option);
            if(selection) selectedFound = true;
        }
        // The "off" row is inserted at index 0 after the loop. It is checked only when no track
        // matched. For example, a null selection makes the list Off (checked), then each track
        // row.
        targetList.add(0, new OptionWithCheckMark("off", getString(R.string.subtitle_button_state_off), new TrackInfo("", TrackInfo.TYPE_TEXT, null, "off"), !selectedFound));
        return targetList;
    }

    @Override
    protected int getTitleRes() {
        return R.string.player_button_title_subtitle_language;
    }

}
