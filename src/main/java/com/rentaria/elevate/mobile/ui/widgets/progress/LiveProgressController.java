/*
 * Contract for progress views driven by a clock from a start time.
 */
package com.rentaria.elevate.mobile.ui.widgets.progress;

public interface LiveProgressController {

    void startUpdate();
    void stopUpdate();
    void setup(long refStartMillis, int durationMillis);
    void stop();
}
