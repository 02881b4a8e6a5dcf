/*
 * Adds an AuthToken to the BaseResponse status fields. toString prints only the token, not the
 * inherited status or message.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.AuthToken;

/**
 * Payload for auth API
 */
public class AuthTokenResponse extends BaseResponse {
    private AuthToken auth;

    public AuthToken getAuth() {
        return auth;
    }

    public void setAuth(AuthToken auth) {
        this.auth = auth;
    }

    @Override
    public String toString() {
        return "AuthTokenResponse{" +
                "auth=" + auth +
                '}';
    }
}
