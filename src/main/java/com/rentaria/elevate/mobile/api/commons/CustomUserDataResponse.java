/*
 * Wraps one CustomUserData on top of the BaseResponse fields. The constructor creates it, so
 * callers get an empty object rather than null.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;

public class CustomUserDataResponse extends BaseResponse {
    /**
     * One instance shared by every caller, built through the constructor below. Anything that
     * changes its data changes it for all users.
     */
    public static CustomUserDataResponse EMPTY = new CustomUserDataResponse();

    private CustomUserData custom;

    public CustomUserDataResponse() {
        this.custom = new CustomUserData();
    }

    public CustomUserData getCustomUserData() {
        return custom;
    }

    public void setCustomUserDataList(final CustomUserData custom) {
        this.custom = custom;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomUserDataResponse that = (CustomUserDataResponse) o;

        return custom != null ? custom.equals(that.custom) : that.custom == null;

    }

    @Override
    public int hashCode() {
        return custom != null ? custom.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CustomUserDataResponse{" +
                "customUserDataList=" + custom +
                '}';
    }
}
