/*
 * Wraps the UserProperties object returned by the service. Equality and hash use only that field,
 * and toString adds the BaseResponse text after its own.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;

@SuppressWarnings("unused")
public class UserPropertiesResponse extends BaseResponse {

    private UserProperties userProperties;


    public UserProperties getUserProperties() {
        // Returns null when the reply carried no properties; unlike the list responses, there is
        // no empty fallback.
        return userProperties;
    }

    public void setUserProperties(UserProperties userProperties) {
        this.userProperties = userProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets subclasses compare equal when their properties match.
        if (!(o instanceof UserPropertiesResponse)) return false;

        UserPropertiesResponse that = (UserPropertiesResponse) o;

        return userProperties != null ? userProperties.equals(that.userProperties) : that.userProperties == null;

    }

    @Override
    public int hashCode() {
        return userProperties != null ? userProperties.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Appends super.toString() after the closing brace, so the inherited fields show in the
        // output.
        return "VendorPropertyResponse{" +
                "userProperties=" + userProperties +
                "} " + super.toString();
    }

}
