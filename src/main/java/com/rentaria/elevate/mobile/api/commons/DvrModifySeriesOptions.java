/*
 * Carries the first-run-only and protected flags for changing a series, stored as passed.
 */
package com.rentaria.elevate.mobile.api.commons;

public class DvrModifySeriesOptions {
    private boolean firstRunOnly;
    private boolean recordingProtected;

    public DvrModifySeriesOptions(boolean firstRunOnly, boolean protect) {
        this.firstRunOnly = firstRunOnly;
        this.recordingProtected = protect;
    }
}
