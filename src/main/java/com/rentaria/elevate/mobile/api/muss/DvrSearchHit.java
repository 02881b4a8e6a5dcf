/*
 * Gson maps the "_source" object of each search hit into a Recording.
 */
package com.rentaria.elevate.mobile.api.muss;

import com.rentaria.elevate.mobile.api.commons.entities.Recording;
import com.google.gson.annotations.SerializedName;

public class DvrSearchHit {
    @SerializedName("_source")
    public Recording source;
}
