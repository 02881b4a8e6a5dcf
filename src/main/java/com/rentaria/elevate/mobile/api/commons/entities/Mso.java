/*
 * Carries an operator's name, logo URL, phone number, authentication type and authentication URL.
 * Each is read from the JSON key given by its Gson SerializedName annotation. The fields have only
 * getters, so their values come from deserialization.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mso implements Serializable {

    @SerializedName("mso")
    private String name;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("mso_phone")
    private String phoneNumber;
    @SerializedName("auth_type")
    private String authType;
    @SerializedName("auth_url")
    private String authUrl;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
