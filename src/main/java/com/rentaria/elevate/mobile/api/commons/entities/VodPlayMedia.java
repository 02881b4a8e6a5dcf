/*
 * Carries one medium's playback data: an id, a bookmark, and two VodPlayUrl lists read from
 * "trailerURLs" and "playURLs". The fields are package-private and have getters only, so values
 * come from reflection-based mapping such as Gson or from same-package code.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodPlayMedia {
    @SerializedName("id")
    String mediumID;

    /**
     * A primitive long, so it reads 0 when the key is absent.
     */
    @SerializedName("bookmark")
    long bookmark;

    @SerializedName("trailerURLs")
    List<VodPlayUrl> vodTrailerUrlList;

    @SerializedName("playURLs")
    List<VodPlayUrl> vodPlayUrlList;

    public String getMediumID() {
        return mediumID;
    }

    public long getBookmark() {
        return bookmark;
    }

    /**
     * Both list getters return null when the matching JSON key is absent.
     */
    public List<VodPlayUrl> getVodTrailerUrlList() {
        return vodTrailerUrlList;
    }

    public List<VodPlayUrl> getVodPlayUrlList() {
        return vodPlayUrlList;
    }

    @Override
    public String toString() {
        return "VodPlayMedia{" +
                "mediumID='" + mediumID + '\'' +
                ", vodTrailerUrlList=" + vodTrailerUrlList +
                ", vodPlayUrlList=" + vodPlayUrlList +
                '}';
    }
}
