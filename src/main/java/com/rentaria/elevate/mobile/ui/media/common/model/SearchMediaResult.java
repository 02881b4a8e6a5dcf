/*
 * Holds one search's results in four lists: live, past, recordings and on-demand. Recordings are
 * typed as UserRecordingInfo and the rest as UserMediaInfo. The getters return the constructor's
 * lists without copying them, so any change to those lists is visible here.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import java.util.List;

public class SearchMediaResult {
    private List<UserMediaInfo> liveMedia;
    private List<UserMediaInfo> pastMedia;
    private List<UserRecordingInfo> dvrMedia;
    private List<UserMediaInfo> vodMedia;

    public SearchMediaResult(List<UserMediaInfo> liveMedia, List<UserMediaInfo> pastMedia, List<UserRecordingInfo> dvrMedia, List<UserMediaInfo> vodMedia) {
        this.liveMedia = liveMedia;
        this.pastMedia = pastMedia;
        this.dvrMedia = dvrMedia;
        this.vodMedia = vodMedia;
    }

    public List<UserMediaInfo> getLiveMedia() {
        return liveMedia;
    }

    public List<UserMediaInfo> getPastMedia() {
        return pastMedia;
    }

    public List<UserRecordingInfo> getDvrMedia() {
        return dvrMedia;
    }

    public List<UserMediaInfo> getVodMedia() {
        return vodMedia;
    }
}
