/*
 * Wraps a count of seconds read from the JSON key in its annotation.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

public class RestartPauseTime {
    @SerializedName("seconds")
    private int seconds;

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
