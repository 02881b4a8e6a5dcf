/*
 * Holds per-user session values as plain mutable fields; UserSessionExpiryInterceptor reads and
 * writes nextLoginMillis to decide when the session must be renewed locally.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.api.commons.entities.AdvanceTvUser;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;

/**
 * Stores information about the currently logged in user.
 *
 */
@Deprecated
public class UserSessionData {

	private UserProperties userProperties;
	private String accountId;
	private String serviceDomainId;
	private AdvanceTvUser user;
	/**
	 * Any value not above zero, including this default of -1, turns off the local expiry check in
	 * UserSessionExpiryInterceptor; otherwise it is an epoch time in milliseconds.
	 */
	private long nextLoginMillis = -1;

	public UserProperties getUserProperties() {
		if (userProperties == null) {
			// The empty object is not stored, so changes made to it are lost; call
			// setUserProperties to keep them.
			return new UserProperties();
		}
		return userProperties;
	}

	public void setUserProperties(UserProperties userProperties) {
		this.userProperties = userProperties;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setServiceDomainId(String serviceDomainId) {
		this.serviceDomainId = serviceDomainId;
	}

	public String getServiceDomainId() {
		return serviceDomainId;
	}

	public void setUser(AdvanceTvUser user) {
		this.user = user;
	}

	public AdvanceTvUser getUser() {
		return user;
	}

	public long getNextLoginMillis() {
		return nextLoginMillis;
	}

	public void setNextLoginMillis(long nextLoginMillis) {
		this.nextLoginMillis = nextLoginMillis;
	}

	@Deprecated
	public void clear() {
		// Only the properties are reset; account, domain, user and nextLoginMillis keep their
		// values.
		userProperties = null;
	}
}
