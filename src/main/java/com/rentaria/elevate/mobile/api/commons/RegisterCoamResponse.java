/*
 * Gson reads the registration answer into these fields. Which fields are filled depends on the
 * outcome, so callers must expect null in any field that the outcome did not set. Only
 * friendlyName, username and password can be changed after reading; the rest stays as the server
 * sent it.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Portal answer to a device registration (COAM). On "Success" it names the registered device, the
 * account, the MSP URL and the credentials to log in with; on "Device Limit Reached" it lists the
 * account's devices so that one can be removed. It is cached in preferences (without credentials)
 * and passed between screens, hence Serializable.
 */
public class RegisterCoamResponse extends BaseResponse implements Serializable {

    @SerializedName("deviceID")
    private String deviceID;

    @SerializedName("friendlyName")
    private String friendlyName;

    @SerializedName("account")
    private String account;

    @SerializedName("username")
    private String username;

    /**
     * Java serialization writes this field like any other non-transient field, so a serialized
     * copy includes it unless it is cleared first.
     */
    @SerializedName("password")
    private String password;

    /**
     * Base URL of the MSP that serves this registration.
     */
    @SerializedName("url")
    private String url;

    /**
     * The account's other devices; sent with "Device Limit Reached".
     */
    @SerializedName("devices")
    private List<Device> devices;

    public String getDeviceID() {
        return deviceID;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Changes only this copy; nothing here sends the new name back to the server.
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Together with setPassword, lets a caller clear or replace the credentials on this copy
     * before it is stored or passed on.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null when the key is absent; unlike the NDVR list getters, there is no empty-list fallback
     * here.
     */
    public List<Device> getDevices() {
        return devices;
    }
}
