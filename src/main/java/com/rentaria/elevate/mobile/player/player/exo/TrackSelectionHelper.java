/*
 * Lists, selects and tunes audio, video and text tracks by driving ExoPlayer's
 * DefaultTrackSelector through the TrackInteractor interface. Each track is named by a string id
 * of the form renderer-group-track (for example "1-0-2"), which buildTrackList creates and
 * setSelectedTrack parses back into a selection override. readTrackList takes the first renderer
 * whose type matches the requested one and lists its playable tracks; audio lists are reordered
 * and deduplicated by filterAudioTracks. readTrackSelection first looks for a selection override
 * and otherwise finds the player's current selection by comparing formats. All lookups need the
 * selector's current mapped track info, which exists only once tracks have been mapped.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.content.Context;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.TrackInteractor;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TrackSelectionHelper implements TrackInteractor {

    private static final String TAG = ApplicationUtils.getTag(TrackSelectionHelper.class);

    /**
     * Factory that builds a FixedTrackSelection on the first track of each definition.
     */
    private static final ExoTrackSelection.Factory FIXED_FACTORY = (definitions, bandwidthMeter, mediaPeriodId, timeline) ->
            TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, definition -> new FixedTrackSelection(definition.group, definition.tracks[0]));

    private final DefaultTrackSelector mTrackSelector;
    private final ExoPlayer mPlayer;
    private final Context mContext;

    public TrackSelectionHelper(ExoPlayer exoPlayer, DefaultTrackSelector hostTrackSelector, Context context) {
        mPlayer = exoPlayer;
        mTrackSelector = hostTrackSelector;
        mContext = context;
    }

    private static String getTrackId(int rendererIndex, int groupIndex, int trackIndex) {
        return rendererIndex + "-" + groupIndex + "-" + trackIndex;
    }

    /**
     * Trace for "1-0-2": split gives ["1","0","2"], so this returns track 2, the group helper
     * returns 0 and the renderer helper returns 1; an id without three numeric parts throws.
     */
    private static int getTrackIndexFromTrackId(String trackId) {
        return Integer.parseInt(trackId.split("-")[2]);
    }

    private static int getTrackGroupFromTrackId(String trackId) {
        return Integer.parseInt(trackId.split("-")[1]);
    }

    private static int getRendererIndexFromTrackId(String trackId) {
        return Integer.parseInt(trackId.split("-")[0]);
    }

    @Override
    public void selectTrack(TrackInfo info) {

        // For text, an empty internal id means subtitles off: the text renderer is disabled and no
        // override is set. Any other text id re-enables the renderer before selecting.
        if (info.getType() == C.TRACK_TYPE_TEXT){
            if (TextUtils.isEmpty(info.getInternalId())){
                setRendererDisabled(getRendererIndexByType(C.TRACK_TYPE_TEXT),true);
                return;
            } else {
                setRendererDisabled(getRendererIndexByType(C.TRACK_TYPE_TEXT),false);
            }
        }

        setSelectedTrack(info.getInternalId());


    }

    @Override
    public List<TrackInfo> readTrackList(int type) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            // The loop index serves both as the mapped renderer index and as the player's renderer
            // index, so both sides must list renderers in the same order.
            int currentRendererType = mPlayer.getRendererType(i);

            // Only the first renderer of the matching type is listed; other renderers of that type
            // are ignored.
            if (getRendererTypeByTrackInfoType(type) == currentRendererType) {
                return buildTrackList(trackGroups, i, type);
            }
        }

        return new ArrayList<>();
    }

    @Override
    public TrackInfo readTrackSelection(int type) {
        int rendererType = getRendererTypeByTrackInfoType(type);

        // A disabled renderer counts as no selection, which is how subtitles-off is reported back
        // after selectTrack.
        if(mTrackSelector.getParameters().getRendererDisabled(getRendererIndexByType(type))){
            return null;
        }
        // An explicit override wins over whatever the selector chose automatically.
        String selectedTrackId = getSelectedTrackId(rendererType);
        if (selectedTrackId != null) {
            List<TrackInfo> availableTracks = readTrackList(type);
            for (TrackInfo info : availableTracks) {
                if (selectedTrackId.equalsIgnoreCase(info.getInternalId())) {
                    return info;
                }
            }
        }
        // Fallback with no override: position i in the player's current selections is treated as
        // renderer index i.
        for (int i = 0; i < mPlayer.getCurrentTrackSelections().length; i++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) mPlayer.getCurrentTrackSelections().get(i);
            int currentRendererType = mPlayer.getRendererType(i);
            if (trackSelection != null && rendererType == currentRendererType) {
                Format selectedTrackFormat = trackSelection.getSelectedFormat();
                if (selectedTrackFormat == null || selectedTrackFormat.id == null)
                    continue;
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo == null) {
                    return null;
                }

                // Unknown-language labels are numbered in the same group and track order as
                // buildTrackList, so the "unknownN" label built here matches the one in the listed
                // tracks.
                int unknownIndex = 1;
                for (int j = 0; j < mappedTrackInfo.getRendererCount(); j++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(j);
                    int renderType = mPlayer.getRendererType(j);

                    if (getRendererTypeByTrackInfoType(type) == renderType) {
                        for (int k = 0; k < trackGroups.length; k++) {
                            TrackGroup group = trackGroups.get(k);
                            for (int l = 0; l < group.length; l++) {
                                // convert short language code to iso 639_2
                                String iso_639_2 = LanguageUtils.getIsoLanguage(group.getFormat(l).language);
                                if (TextUtils.isEmpty(iso_639_2)) {
                                    iso_639_2 = "unknown" + unknownIndex;
                                    unknownIndex++;
                                }

                                // Format equality is how the selected format is tied back to its
                                // group and track indices when building the id.
                                if (selectedTrackFormat.equals(group.getFormat(l))) {
                                    return new TrackInfo(getTrackId(i, k, l), type, selectedTrackFormat.id, iso_639_2, selectedTrackFormat.roleFlags, getMaxChannelCount(selectedTrackFormat.channelCount), selectedTrackFormat.bitrate);
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public void updatePreferredAudioParameters(String language, int maxChannelCount, int roleflag, int maxBitrate) {
        DefaultTrackSelector.Parameters defaultParameters = DefaultTrackSelector.Parameters.getDefaults(mContext);
        DefaultTrackSelector.Parameters currentParameters = mTrackSelector.getParameters();
        // When a real language is given (not null, not empty, not "und"), the max audio bitrate is
        // reset to the library default and maxBitrate is ignored; otherwise maxBitrate is applied.
        // In both cases the language, even null, is passed through unchanged.
        if (language != null && !language.equals("") && !language.equals("und")) {
            // Role flags are not applied with the current exoplayer version
            Log.d(TAG, "TO-DO: use setPreferredAudioRoleFlags when exoplayer version is upgraded above v1.13+");
            mTrackSelector.setParameters(currentParameters
                    .buildUpon()
                    .setPreferredAudioLanguage(language)
                    .setMaxAudioChannelCount(maxChannelCount)
                    .setMaxAudioBitrate(defaultParameters.maxAudioBitrate)
                    .build());
        } else {
            mTrackSelector.setParameters(currentParameters
                    .buildUpon()
                    .setPreferredAudioLanguage(language)
                    .setMaxAudioChannelCount(maxChannelCount)
                    .setMaxAudioBitrate(maxBitrate)
                    .build());
        }
    }

    public void updatePreferredAudioLanguage(String language) {
        mTrackSelector.setParameters(mTrackSelector.getParameters().buildUpon().setPreferredAudioLanguage(language).build());
    }

    public void updatePreferredTextLanguage(String language) {
        mTrackSelector.setParameters(mTrackSelector.getParameters().buildUpon().setPreferredTextLanguage(language).build());
    }

    public void clearSelectionForTrackIndex(int trackIndex) {
        // The argument is a renderer index: every override on that renderer is removed.
        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().clearSelectionOverrides(trackIndex));
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(rendererIndex, disabled));
    }

    /**
     * Needs the selector's mapped track info to be present, since its track groups for the
     * renderer are passed with the override.
     */
    public void setSelectedTrack(String trackId) {
        if (trackId == null) {
            return;
        }

        // The override holds a single track; for "1-0-2", group 0 and track 2 are selected on
        // renderer 1.
        DefaultTrackSelector.SelectionOverride selection = new DefaultTrackSelector.SelectionOverride(getTrackGroupFromTrackId(trackId), getTrackIndexFromTrackId(trackId));
        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setSelectionOverride(getRendererIndexFromTrackId(trackId), mTrackSelector.getCurrentMappedTrackInfo().getTrackGroups(getRendererIndexFromTrackId(trackId)), selection));
    }

    private List<TrackInfo> buildTrackList(TrackGroupArray trackGroups, int rendererIndex, int type) {
        Log.d(TAG,"--------------_buildTrackList---------------");
        List<TrackInfo> trackList = new ArrayList<>();
        // Use a counter index when language identification is unknown
        int unknownIndex = 1;

        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                Log.d(TAG,"track: " + format.language);
                // convert language code to iso 639_2 format
                String iso_639_2 = LanguageUtils.getIsoLanguage(format.language);
                if (TextUtils.isEmpty(iso_639_2)) {
                    iso_639_2 = "unknown" + unknownIndex;
                    unknownIndex++;
                }

                // Only tracks the renderer reports as fully handled are listed.
                if (C.FORMAT_HANDLED == this.mTrackSelector.getCurrentMappedTrackInfo().getTrackSupport(rendererIndex, i, j)) {
                    TrackInfo trackInfo = new TrackInfo(getTrackId(rendererIndex, i, j),
                            type,
                            format.id,
                            iso_639_2,
                            format.roleFlags,
                            getMaxChannelCount(format.channelCount),
                            format.bitrate);
                    trackList.add(trackInfo);
                }
            }
        }

        // track info type 0 is audio
        if (type == 0){
            return filterAudioTracks(trackList);
        }
        return trackList;
    }

    private List<TrackInfo> filterAudioTracks(List<TrackInfo> currentList){
        List<TrackInfo> finalisedList = new ArrayList<>();

        Log.d(TAG,"TO-DO - Add tracks with any role flag to the list when exoplayer version is upgraded");

        Iterator<TrackInfo> iterator = currentList.iterator();
        // Removes non-main-role tracks from the passed list itself, so the caller's list is
        // changed as well.
        while (iterator.hasNext()){
            TrackInfo info = iterator.next();
            if (info.getRoleFlag() != C.ROLE_FLAG_MAIN){
                iterator.remove();
                Log.d(TAG,"Audio Track id: "+ info.getId() + " is removed due to only supporting main roleflag tracks in this version.");
            }
        }

        // Three-letter ISO code of the device default locale, compared against each track's
        // language below.
        String currentAppLanguage = Locale.getDefault().getISO3Language();

        for (TrackInfo info : currentList){
            if (info.getLanguage() == null || info.getLanguage().equals("")){
                finalisedList.add(info);
                continue;
            }
            if (!info.getLanguage().equals(currentAppLanguage)){
                finalisedList.add(info);
                continue;
            }
            // place tracks in the app language before the first track in another language
            boolean added = false;
            // Example: with the tracks fra, deu, eng in that order and the locale code eng, fra
            // and deu are added first, then eng is inserted at fra's index, giving eng, fra, deu.
            for (TrackInfo actualInfo : finalisedList){
                if (actualInfo.getLanguage() != null && !actualInfo.getLanguage().equals(currentAppLanguage)){
                    finalisedList.add(finalisedList.indexOf(actualInfo), info);
                    added = true;
                    break;
                }
            }
            if (!added){
                finalisedList.add(info);
            }
        }

        // The order set above is kept; only dominated tracks are left out.
        List<TrackInfo> tempFinalisedList = new ArrayList<>();

        for (TrackInfo info : finalisedList){
            // Example: two eng stereo main tracks at 128000 and 256000 bps leave only the 256000
            // one; tracks with equal bitrates are both kept.
            if (isFiltered(finalisedList, info)){
                tempFinalisedList.add(info);
            }
        }

        return tempFinalisedList;
    }

    // false if a track with the same language, channels and role flag has a higher bitrate
    private boolean isFiltered(List<TrackInfo> list, TrackInfo trackInfo){
        for (TrackInfo info : list){
            if (trackInfo.getLanguage().equals(info.getLanguage())){
                if (trackInfo.getChannels() == info.getChannels()){
                    if (trackInfo.getBitrate() < info.getBitrate()){
                        if (trackInfo.getRoleFlag() == info.getRoleFlag()){
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private String getSelectedTrackId(int rendererType) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mPlayer.getRendererType(i) == rendererType) {
                DefaultTrackSelector.SelectionOverride selectionOverride = mTrackSelector.getParameters().getSelectionOverride(i, mappedTrackInfo.getTrackGroups(i));
                if (selectionOverride != null) {
                    // Only the first track of the override is reported, and only for the first
                    // renderer of this type that has an override.
                    return getTrackId(i, selectionOverride.groupIndex, selectionOverride.tracks[0]);
                }
            }

        }
        return null;
    }

    /**
     * Takes a track info type, not a renderer type, and returns -1 when nothing is mapped yet or
     * no renderer matches.
     */
    private int getRendererIndexByType(int type){
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return -1;
        }

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (getRendererTypeByTrackInfoType(type) == mPlayer.getRendererType(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Buckets raw channel counts: 1 becomes 2, 7 becomes 6, 8 stays 8, and counts above 8 (for
     * example 10) pass through unchanged. Anything under 6, including zero or negative values,
     * becomes 2.
     */
    private int getMaxChannelCount(int channelCount){
        if(channelCount < 6){
            channelCount = 2;
        } else if (channelCount < 8){
            channelCount = 6;
        } else if (channelCount == 8){
            channelCount = 8;
        }
        return channelCount;
    }

    // maps a track info type (0 audio, 1 video, 3 text) to an exoplayer renderer type
    private int getRendererTypeByTrackInfoType(int type) {
        switch (type) {
            case 0:
                return C.TRACK_TYPE_AUDIO;
            case 1:
                return C.TRACK_TYPE_VIDEO;
            case 3:
                return C.TRACK_TYPE_TEXT;
            default:
                // Any other type maps to -1.
                return -1;
        }
    }


}
