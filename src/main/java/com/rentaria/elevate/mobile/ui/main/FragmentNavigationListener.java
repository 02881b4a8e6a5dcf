package com.rentaria.elevate.mobile.ui.main;

/**
 * Implemented by the activity that hosts the drawer sections (MainActivity). A section fragment
 * calls it from onResume to put its title in the action bar and to choose between the drawer
 * indicator and a back arrow.
 */
public interface FragmentNavigationListener {

    /**
     * Shows the title; showMenu true shows the drawer indicator and lets the drawer open, false
     * shows a back arrow and keeps the drawer closed.
     */
    void setupActionBar(String title, boolean showMenu);

    /**
     * Settings switches to a back arrow (false) while one of its pages is open on phones and back
     * to the drawer indicator (true) at its menu.
     */
    void setupSettingsActionBar(boolean showMenu);
}
