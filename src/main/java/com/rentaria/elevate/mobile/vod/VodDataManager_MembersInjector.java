/*
 * Assigns the user-management interactor and the account authenticator into a VodDataManager after
 * it has been constructed, by writing its fields directly. An injector instance pulls both values
 * from its providers in injectMembers. The two static setters let other code, such as
 * VodDataManager_Factory.get(), assign values it already holds without a provider.
 */
package com.rentaria.elevate.mobile.vod;

import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodDataManager_MembersInjector implements MembersInjector<VodDataManager> {
  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AccountAuthenticator> mAccountAuthenticatorProvider;

  public VodDataManager_MembersInjector(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> mAccountAuthenticatorProvider) {
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mAccountAuthenticatorProvider = mAccountAuthenticatorProvider;
  }

  /**
   * Returns the interface type, and the providers are only stored here, not read.
   */
  public static MembersInjector<VodDataManager> create(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> mAccountAuthenticatorProvider) {
    return new VodDataManager_MembersInjector(
        mUserManagementInteractorProvider, mAccountAuthenticatorProvider);
  }

  @Override
  public void injectMembers(VodDataManager instance) {
    // Both providers are read on every call, so whether each instance gets a fresh or a shared
    // object depends on the provider.
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMAccountAuthenticator(instance, mAccountAuthenticatorProvider.get());
  }

  /**
   * Writes the field directly, which needs that field of VodDataManager to be visible from this
   * package, and no null check is made.
   */
  public static void injectMUserManagementInteractor(
      VodDataManager instance, UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMAccountAuthenticator(
      VodDataManager instance, AccountAuthenticator mAccountAuthenticator) {
    instance.mAccountAuthenticator = mAccountAuthenticator;
  }
}
