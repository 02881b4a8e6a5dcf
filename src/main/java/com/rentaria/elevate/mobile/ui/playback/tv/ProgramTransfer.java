/*
 * Callbacks a view implements to switch playback to the next, previous or selected program.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public interface ProgramTransfer {
    void goNextProgram(UserMediaInfo asset);
    void goPreviousProgram(UserMediaInfo asset);
    void goSelectedProgram(UserMediaInfo asset);
}
