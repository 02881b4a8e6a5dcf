/*
 * Gson fills the quota; the two derived getters clamp or guard their arithmetic, so neither goes
 * negative nor divides by zero.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Recording quota of an NDVR account, in hours.
 */
public class DvrStorage {
    @SerializedName("totalHours")
    private int totalHours;

    @SerializedName("usedHours")
    private int usedHours;

    public int getTotalHours() {
        return totalHours;
    }

    public int getUsedHours() {
        return usedHours;
    }

    /**
     * Hours left, never below 0.
     */
    public int getAvailableHours() {
        // E.g. 45 used of 40 gives -5, which is clamped to 0.
        return Math.max(0, totalHours - usedHours);
    }

    /**
     * Share of the quota used, in whole percent rounded down; 0 when there is no quota.
     */
    public int getUsedPercentage() {
        // Integer math: 15 of 40 gives 1500 / 40 = 37, and use above the quota gives more than
        // 100.
        return totalHours > 0 ? usedHours * 100 / totalHours : 0;
    }
}
