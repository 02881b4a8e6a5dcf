/*
 * Carries the pre-buffer, post-buffer and protected values for changing a recording, stored as
 * passed with no range check.
 */
package com.rentaria.elevate.mobile.api.commons;

public class DvrModifyRecordingOptions {
    private int preBuffer;
    private int postBuffer;
    private boolean recordingProtected;

    public DvrModifyRecordingOptions(int preBuffer, int postBuffer, boolean protect) {
        this.preBuffer = preBuffer;
        this.postBuffer = postBuffer;
        this.recordingProtected = protect;
    }
}
