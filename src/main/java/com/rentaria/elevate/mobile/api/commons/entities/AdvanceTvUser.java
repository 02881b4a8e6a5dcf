/*
 * Wraps one settings object for a user account.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

/**
 * Model class for AdvanceTvUser
 *
 */
public class AdvanceTvUser {

    private AdvanceTvUserSettings settings;


    public AdvanceTvUser() {
    }

    /**
     * Builds a user whose settings are never null, so callers can read them without a null check;
     * the rating strings inside are still null and canSeeMediaAboveMaxParCon is false.
     */
    public static AdvanceTvUser createDefault(){
        AdvanceTvUser advanceTvUser = new AdvanceTvUser();
        AdvanceTvUserSettings settings = new AdvanceTvUserSettings();
        advanceTvUser.setSettings(settings);

        return advanceTvUser;
    }

	public AdvanceTvUserSettings getSettings() {
		return settings;
	}

	public void setSettings(AdvanceTvUserSettings settings) {
		this.settings = settings;
	}

}
