/*
 * Serializable list of Mso entries with no BaseResponse fields. getMsos returns null when the
 * reply has no msos key.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MsoListResponse implements Serializable {

    @SerializedName("msos")
    private List<Mso> msos;

    public List<Mso> getMsos() {
        return msos;
    }


}
