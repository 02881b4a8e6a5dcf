/*
 * Builds the trailing parts of an audio track label from a channel count and from role flags. Each
 * part already starts with ", ", so callers can append the results straight after the language
 * name. The names come from ExoPlayer UI's string resources, read through the given context, so
 * they follow its language.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.R;

/**
 * Parts of an audio track's label that follow its language, e.g. "English" + ", Stereo" +
 * ", Commentary". They use ExoPlayer UI's track names, and a part with nothing to say is "".
 */
public final class AudioTrackUtils {

    /**
     * The separator leads each part rather than trailing it, so an empty part adds nothing and
     * leaves no stray separator.
     */
    private static final String SEPARATOR = ", ";

    private AudioTrackUtils() {
    }

    /**
     * The channel layout: 1 mono, 2 stereo, 6 or 7 "5.1", 8 "7.1", any other count from 3 up
     * surround; 0 or less (unknown) gives "".
     */
    public static String getFormatString(Context context, int channels) {
        int nameRes;
        switch (channels) {
            case 1:
                nameRes = R.string.exo_track_mono;
                break;
            case 2:
                nameRes = R.string.exo_track_stereo;
                break;
            case 6:
            case 7:
                nameRes = R.string.exo_track_surround_5_point_1;
                break;
            case 8:
                nameRes = R.string.exo_track_surround_7_point_1;
                break;
            default:
                // Reached for 3, 4, 5 and for 9 or more, which read as plain surround, and for 0
                // or below, which return "".
                if (channels < 3) {
                    return "";
                }
                nameRes = R.string.exo_track_surround;
                break;
        }
        // Example: 2 channels gives ", " followed by the stereo name.
        return SEPARATOR + context.getString(nameRes);
    }

    /**
     * The roles other than main, in ExoPlayer's C.ROLE_FLAG_* bits, e.g. ", Commentary"; a main
     * track gives "".
     */
    public static String getRoleFlagsString(Context context, int roleFlags) {
        // Flags are tested in a fixed order, so the parts always appear as alternate,
        // supplementary, commentary, then captions.
        StringBuilder roles = new StringBuilder();
        if ((roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roles.append(SEPARATOR).append(context.getString(R.string.exo_track_role_alternate));
        }
        if ((roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roles.append(SEPARATOR).append(context.getString(R.string.exo_track_role_supplementary));
        }
        if ((roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roles.append(SEPARATOR).append(context.getString(R.string.exo_track_role_commentary));
        }
        // Caption and describes-music-and-sound share one test, so a track with both bits gets the
        // closed-captions name once, not twice.
        if ((roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            roles.append(SEPARATOR).append(context.getString(R.string.exo_track_role_closed_captions));
        }
        return roles.toString();
    }
}
