package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * canSeeMediaAboveMaxParCon has no SerializedName and defaults to false.
 */
public class AdvanceTvUserSettings {
	@SerializedName("maxParConMediaRating")
	private String maxParConMediaRating;
	
	@SerializedName("maxParConEventRating")
	private String maxParConEventRating;

	private boolean canSeeMediaAboveMaxParCon;

	public boolean isCanSeeMediaAboveMaxParCon() {
		return canSeeMediaAboveMaxParCon;
	}

	public void setCanSeeMediaAboveMaxParCon(boolean canSeeMediaAboveMaxParCon) {
		this.canSeeMediaAboveMaxParCon = canSeeMediaAboveMaxParCon;
	}

	public String getMaxParConMediaRating() {
		return maxParConMediaRating;
	}

	/**
	 * There is no setter for the media rating, so it can only be filled by deserialization.
	 */
	public String getMaxParConEventRating() {
		return maxParConEventRating;
	}

	public void setMaxParConEventRating(String maxParConEventRating) {
		this.maxParConEventRating = maxParConEventRating;
	}
}
