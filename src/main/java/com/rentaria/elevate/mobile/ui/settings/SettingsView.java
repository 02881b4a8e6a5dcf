/*
 * Declares the settings screen callbacks for loading state, Parcon state and refresh, PIN
 * snackbars, fragment navigation by destination id, PIN creation results and logout completion.
 */
package com.rentaria.elevate.mobile.ui.settings;

import com.rentaria.elevate.mobile.core.view.View;

public interface SettingsView extends View {
    void showLoading ();
    void hideLoading ();
    void setParconState (boolean enabled);
    void refreshParcon ();
    void showChangePinSnackBar ();
    void showCreatePinSnackBar ();
    void showFragment (int destinationId, boolean addToBackStack);
    void pinCreated (int type, String message);
    void logoutComplete ();
}
