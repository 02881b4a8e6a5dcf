/*
 * Holds the minimum and recommended app versions and checks a given version string against either
 * one. Both checks pass their inputs to one three-part numeric comparison.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class AppVersion implements Serializable {

    @SerializedName("minimum")
    private String minimum;

    @SerializedName("recommended")
    private String recommended;

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    /**
     * An empty or null minimum never flags a version. A missing version is always treated as below
     * the minimum.
     */
    public boolean isLessThanMinimum(String version) {
        if ((minimum == null) || (minimum.isEmpty())) return false;
        if ((version == null) || (version.isEmpty())) return true;

        return isVersionLessThan(version, minimum);
    }

    /**
     * Uses the same rules as isLessThanMinimum, but against the recommended version.
     */
    public boolean isLessThanRecommended(String version) {
        if ((recommended == null) || (recommended.isEmpty())) return false;
        if ((version == null) || (version.isEmpty())) return true;

        return isVersionLessThan(version, recommended);
    }

    /**
     * Removes every character except digits and dots, then splits on dots. For example,
     * "v2.10.3-beta" becomes "2.10.3", which splits into 2, 10 and 3. A part too long for an int
     * makes Integer.valueOf throw NumberFormatException.
     */
    private boolean isVersionLessThan(String version1, String version2) {
        String cleanVersion1 = version1.replaceAll("[^0-9.]", "");
        String cleanVersion2 = version2.replaceAll("[^0-9.]", "");
        String[] verStr1 = cleanVersion1.split("[.]");
        String[] verStr2 = cleanVersion2.split("[.]");

        // The version being tested must have exactly three non-empty parts, or the result is false
        // (not older). For example, "2.10" has two parts, and "2.10." also splits into two because
        // split drops trailing empty strings.
        if (verStr1.length != 3) return false;
        if ((verStr1[0] == null) || verStr1[0].isEmpty()) return false;
        if ((verStr1[1] == null) || verStr1[1].isEmpty()) return false;
        if ((verStr1[2] == null) || verStr1[2].isEmpty()) return false;

        int v1Major = Integer.valueOf(verStr1[0]);
        int v1Minor = Integer.valueOf(verStr1[1]);
        int v1Patch = Integer.valueOf(verStr1[2]);

        // A target that does not split into three parts makes the tested version count as older,
        // which is the opposite default from the check above.
        if (verStr2.length != 3) return true;
        if ((verStr2[0] == null) || verStr2[0].isEmpty()) return true;
        if ((verStr2[1] == null) || verStr2[1].isEmpty()) return true;
        if ((verStr2[2] == null) || verStr2[2].isEmpty()) return true;

        int v2Major = Integer.valueOf(verStr2[0]);
        int v2Minor = Integer.valueOf(verStr2[1]);
        int v2Patch = Integer.valueOf(verStr2[2]);

        if (     (v1Major == -1) || (v1Minor == -1) || (v1Patch == -1)
              || (v2Major == -1) || (v2Minor == -1) || (v2Patch == -1) ) return false;

        // Compares major, then minor, then patch, and returns at the first difference. For
        // example, 2.10.3 against 2.9.0 has equal majors and 10 > 9, so the result is false. Equal
        // versions fall through and also give false.
        if (v1Major < v2Major) return true;
        if (v1Major > v2Major) return false;
        if (v1Minor < v2Minor) return true;
        if (v1Minor > v2Minor) return false;
        if (v1Patch < v2Patch) return true;

        return false;
    }
    
    @Override
    public String toString() {
        return "AppVersion{" +
                "mimimum='" + minimum + '\'' +
                ", recommended='" + recommended + '\'' +
                '}';
    }
}
