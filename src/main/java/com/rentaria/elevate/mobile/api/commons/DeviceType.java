/*
 * Enum of two device types, each carrying the string that toString returns. For example, PHONE
 * prints as iptv.androidphone, while name() still gives PHONE.
 */
package com.rentaria.elevate.mobile.api.commons;

/**
 * Defines the default device type enum.
 */
public enum DeviceType {
    PHONE("iptv.androidphone"),
    TABLET("iptv.androidtablet");

    private final String mName;

    DeviceType(final String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
