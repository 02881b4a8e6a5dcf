/*
 * Fixed drawer entries, each with a sort position; the positions skip 2, so itemForPosition(2)
 * finds no match and returns null.
 */
package com.rentaria.elevate.mobile.ui.navigation;

public enum NavigationMenuItem {
    ITEM_HOME(0),
    ITEM_LIVE_TV(1),
    ITEM_RECORDINGS(3),
    ITEM_VOD(4),
    ITEM_SETTINGS(5);

    private int mPos;

    NavigationMenuItem(int pos) {
        mPos = pos;
    }

    public int position() {
        return mPos;
    }

    /**
     * Scans values() in declaration order and returns the first entry whose position matches.
     */
    public static NavigationMenuItem itemForPosition(int position) {
        for (NavigationMenuItem item : NavigationMenuItem.values()) {
            if (item.position() == position) {
                return item;
            }
        }
        return null;
    }
}
