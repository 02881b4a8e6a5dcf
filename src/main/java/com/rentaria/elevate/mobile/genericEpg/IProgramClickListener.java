/*
 * Receives a clicked program view with its row and model, and slow scrolls.
 */
package com.rentaria.elevate.mobile.genericEpg;

import android.view.View;

public interface IProgramClickListener<ProgramModel> {
    void onProgramClick(View programView, int rowId, ProgramModel epgEventsModel);

    void onSlowScrolled();
}
