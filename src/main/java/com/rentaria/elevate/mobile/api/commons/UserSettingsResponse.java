/*
 * Carries the AdvanceTvUser returned for a user-settings request. The user object is the only
 * field in equality, hash and text form.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.AdvanceTvUser;

/**
 *  GetUserSettings response object class.
 */
@SuppressWarnings("unused")
public class UserSettingsResponse extends BaseResponse {

    private AdvanceTvUser user;

    public AdvanceTvUser getUser() {
        // May be null when the reply holds no user; callers must check for that.
        return user;
    }

    public void setUser(AdvanceTvUser user) {
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSettingsResponse response = (UserSettingsResponse) o;

        // Two responses with null users are equal, and their hash is 0 in both cases, which keeps
        // equals and hashCode consistent.
        return user != null ? user.equals(response.user) : response.user == null;

    }

    @Override
    public int hashCode() {
        return user != null ? user.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserSettingsResponse{" +
                "user=" + user +
                '}';
    }
}
