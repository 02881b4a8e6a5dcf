/*
 * Holds only the protected flag, for requests that change just that setting.
 */
package com.rentaria.elevate.mobile.api.commons;

public class DvrRecordingProtectedOption {
    private boolean recordingProtected;

    public DvrRecordingProtectedOption(boolean protect) {
        this.recordingProtected = protect;
    }
}
