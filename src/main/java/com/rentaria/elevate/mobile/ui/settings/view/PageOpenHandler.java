package com.rentaria.elevate.mobile.ui.settings.view;

import androidx.fragment.app.Fragment;

/**
 * Lets a child page ask its parent container to show another page.
 */
public interface PageOpenHandler {

    /**
     * @param fragment Fragment to display
     * @param title Descriptive title
     * @param underHamburger True if the page is behind hamburger
     */
    void open(Fragment fragment, String title, boolean underHamburger);
}
