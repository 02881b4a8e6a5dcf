/*
 * Gson fills the token and its lifetime; callers test isExpire() before they reuse it.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Token that the MSP issues for another service (NDVR, MUSS), sent by the interceptors in the
 * X-Rentaria-Auth-Token header until it expires.
 */
public class AuthToken {
    @SerializedName("token")
    private String token;

    /**
     * Expiry time in milliseconds, like the MSP's lease expiry.
     */
    @SerializedName("expiry")
    private long expiry;

    public String getToken() {
        return token;
    }

    /**
     * True once the expiry time is reached.
     */
    public boolean isExpire() {
        // Compares with the device clock; an absent expiry reads as 0 and so counts as expired at
        // once, and an expiry equal to now already counts as expired.
        return expiry <= System.currentTimeMillis();
    }
}
