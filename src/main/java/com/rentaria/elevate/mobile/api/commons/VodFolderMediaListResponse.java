/*
 * Holds one page of VOD folder media plus its ResultsInfo, with each field bound to its JSON key.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.VodMedia;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class VodFolderMediaListResponse extends BaseResponse {

    @SerializedName("resultsInfo")
    private ResultsInfo resultsInfo = null;
    @SerializedName("vodMedia")
    private List<VodMedia> vodMedia = null;


    public ResultsInfo getResultsInfo() {
        return resultsInfo;
    }

    public void setResultsInfo(ResultsInfo resultsInfo) {
        this.resultsInfo = resultsInfo;
    }

    public List<VodMedia> getVodMedia() {
        // Unlike the TV list responses, this can return null when the reply had no vodMedia array.
        return vodMedia;
    }

    public void setVodMedia(List<VodMedia> vodMedia) {
        this.vodMedia = vodMedia;
    }
}
