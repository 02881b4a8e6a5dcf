package com.rentaria.elevate.mobile.ui.main;

import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;

/**
 * A fragment shown in the main content that tells which drawer item it belongs to, so the drawer
 * can mark that item when the fragment comes to the front (for example after Back).
 */
public interface NavigationItemReader {

    NavigationMenuItem getNavigationMenuItem();
}
