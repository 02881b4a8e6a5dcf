/*
 * Pairs a DVR storage object with a recording retention period in hours; recRetentionHours is 0
 * until it is set.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

@SuppressWarnings("unused")
public class DvrAccount {

    private DvrStorage storage;
    private int recRetentionHours;

    public DvrStorage getStorage() {

		return storage;
	}

	public void setStorage(DvrStorage storage) {
		this.storage = storage;
	}

	public int getRecRetentionHours() {
		return recRetentionHours;
	}

	public void setRecRetentionHours(int recRetentionHours) {
		this.recRetentionHours = recRetentionHours;
	}

}
