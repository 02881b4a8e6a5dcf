/*
 * Holds one bookmark value, stored as the milliseconds passed to the constructor, with no getter.
 */
package com.rentaria.elevate.mobile.api.commons;

public class DvrBookmarkOption {
    private long bookmark;

    public DvrBookmarkOption(long bookmarkMillis) {
        this.bookmark = bookmarkMillis;
    }
}
