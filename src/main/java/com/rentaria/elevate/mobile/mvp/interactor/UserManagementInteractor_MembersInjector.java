/*
 * Assigns the operator contact and user session data fields of an already built
 * UserManagementInteractor. injectMembers pulls a value from each provider and writes it. The
 * static inject methods let the factory set the same fields without holding an injector.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserManagementInteractor_MembersInjector implements MembersInjector<UserManagementInteractor> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  public UserManagementInteractor_MembersInjector(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserSessionData> mUserSessionDataProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
  }

  public static MembersInjector<UserManagementInteractor> create(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserSessionData> mUserSessionDataProvider) {
    return new UserManagementInteractor_MembersInjector(mOperatorContactProvider, mUserSessionDataProvider);
  }

  @Override
  public void injectMembers(UserManagementInteractor instance) {
    // Operator contact is assigned before session data. Each call to injectMembers asks both
    // providers again, so injecting the same instance twice replaces the earlier values.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
  }

  public static void injectMOperatorContact(UserManagementInteractor instance,
      OperatorContact mOperatorContact) {
    // Writes the field directly, so the field must stay visible to this package.
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMUserSessionData(UserManagementInteractor instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }
}
