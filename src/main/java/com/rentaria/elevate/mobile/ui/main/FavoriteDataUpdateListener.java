package com.rentaria.elevate.mobile.ui.main;

/**
 * Told by MainPresenter when the user's favourite channels have been stored again, so a screen
 * that shows them (Home) can reload.
 */
public interface FavoriteDataUpdateListener {

    void onFavoriteDataUpdated();
}
