/*
 * Builds UserManagementInteractor instances for Dagger. get() constructs one through newInstance
 * with a UserManagementService, then sets its operator contact and session data fields through the
 * members injector's static methods. Each get() call pulls a fresh value from each of the three
 * providers, so whether instances or dependencies are shared depends on the providers passed in.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.UserManagementService;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManagementInteractor_Factory implements Factory<UserManagementInteractor> {
  private final Provider<UserManagementService> serviceProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  public UserManagementInteractor_Factory(
      Provider<UserManagementService> serviceProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserSessionData> mUserSessionDataProvider) {
    this.serviceProvider = serviceProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
  }

  @Override
  public UserManagementInteractor get() {
    // Construction comes first because the two field assignments below need an existing instance,
    // so code inside the UserManagementInteractor constructor still sees those fields unset.
    UserManagementInteractor instance = newInstance(serviceProvider.get());
    UserManagementInteractor_MembersInjector.injectMOperatorContact(instance, mOperatorContactProvider.get());
    UserManagementInteractor_MembersInjector.injectMUserSessionData(instance, mUserSessionDataProvider.get());
    return instance;
  }

  public static UserManagementInteractor_Factory create(
      Provider<UserManagementService> serviceProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserSessionData> mUserSessionDataProvider) {
    return new UserManagementInteractor_Factory(serviceProvider, mOperatorContactProvider, mUserSessionDataProvider);
  }

  public static UserManagementInteractor newInstance(UserManagementService service) {
    return new UserManagementInteractor(service);
  }
}
