/*
 * Immutable value for one player option: the id and title are fixed by the constructor and stored
 * unchecked, so either may be null.
 */
package com.rentaria.elevate.mobile.ui.playback.options.model;

/**
 * An entry of a player options list: an id and the title shown for it.
 */
public class Option {

    private final String id;
    private final String title;

    public Option(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
