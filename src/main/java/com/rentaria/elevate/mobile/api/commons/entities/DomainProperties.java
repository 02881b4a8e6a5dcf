/*
 * Stores the playback features enabled for a domain as flags, plus a restart-TV setting kept as
 * text.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import java.util.Objects;

public class DomainProperties {

	private boolean isPLTVAvailable;
	/**
	 * Stored as a String, not a boolean; getRestartTV reports "no" whenever it is null.
	 */
	private String isRestartTVAvailable;
	private boolean isRecordableNDVR;
	/**
	 * Starts as true, while every other boolean flag here defaults to false.
	 */
	private boolean isFFWDEnabledPLTV = true;
	private boolean isFFWDEnabledCUTV;
	private boolean isFFWDEnabledSOTV;

	public DomainProperties() {

	}

	public boolean isPLTVAvailable() {
		return isPLTVAvailable;
	}

	public void setPLTVAvailable(boolean PLTVAvailable) {
		isPLTVAvailable = PLTVAvailable;
	}

	public boolean isRecordableNDVR() {
		return isRecordableNDVR;
	}

	public void setRecordableNDVR(boolean recordableNDVR) {
		isRecordableNDVR = recordableNDVR;
	}

	/**
	 * Because of this default, a null setting and "no" are treated the same here, in equals and in
	 * hashCode.
	 */
	public String getRestartTV() {
		return  isRestartTVAvailable == null ? "no" : isRestartTVAvailable;
	}

	public void setRestartTVAvailable(String restartTV) {
		isRestartTVAvailable = restartTV;
	}

	public boolean isFFWDEnabledCUTV() {
		return isFFWDEnabledCUTV;
	}

	public void setFFWDEnabledCUTV(boolean FFWDEnabledCUTV) {
		isFFWDEnabledCUTV = FFWDEnabledCUTV;
	}

	public boolean isFFWDEnabledSOTV() {
		return isFFWDEnabledSOTV;
	}

	public void setFFWDEnabledSOTV(boolean FFWDEnabledSOTV) {
		isFFWDEnabledSOTV = FFWDEnabledSOTV;
	}

	public boolean isFFWDEnabledPLTV() {
		return isFFWDEnabledPLTV;
	}

	/**
	 * Accepts subclasses through instanceof. It compares PLTV availability, the defaulted
	 * restart-TV value, and the SOTV and CUTV fast-forward flags. isRecordableNDVR and
	 * isFFWDEnabledPLTV do not affect equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DomainProperties)) {
			return false;
		}
		DomainProperties that = (DomainProperties) obj;
		return !(this.isPLTVAvailable() != that.isPLTVAvailable() ||
				!this.getRestartTV().equals(that.getRestartTV()) ||
				this.isFFWDEnabledSOTV != that.isFFWDEnabledSOTV() ||
				this.isFFWDEnabledCUTV != that.isFFWDEnabledCUTV());
	}

	/**
	 * Hashes only two of the fields that equals compares, so objects that are equal always hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(isPLTVAvailable(), getRestartTV());
	}

	@Override
	public String toString() {
		return "DomainProperties{" +
				"isPLTVAvailable=" + isPLTVAvailable +
				", isRestartTVAvailable=" + getRestartTV() +
				", isRecordableNDVR=" + isRecordableNDVR +
				", isFFWDEnabledCUTV=" + isFFWDEnabledCUTV +
				", isFFWDEnabledSOTV=" + isFFWDEnabledSOTV +
				", isFFWDEnabledPLTV=" + isFFWDEnabledPLTV +
				'}';
	}
}
