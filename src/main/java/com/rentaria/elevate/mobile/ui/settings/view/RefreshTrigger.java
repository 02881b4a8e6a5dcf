/*
 * Callback for requesting a refresh, carrying an instant flag, the old and new Rating, and a
 * reason.
 */
package com.rentaria.elevate.mobile.ui.settings.view;

import com.rentaria.elevate.mobile.api.commons.entities.Rating;

public interface RefreshTrigger {

    void triggerRefresh(boolean instantRefresh, Rating oldRating, Rating newRating, String reason);
}
