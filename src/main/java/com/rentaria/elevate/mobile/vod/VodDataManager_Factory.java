/*
 * Builds VodDataManager objects in two stages: the constructor receives a VodService and a
 * DeviceManagementInteractor, then the user-management interactor and the account authenticator
 * are assigned as fields through the static setters of VodDataManager_MembersInjector. Each of the
 * four dependencies comes from its own Provider, which get() reads once per call.
 */
package com.rentaria.elevate.mobile.vod;

import com.rentaria.elevate.mobile.api.api.VodService;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VodDataManager_Factory implements Factory<VodDataManager> {
  private final Provider<VodService> serviceProvider;

  private final Provider<DeviceManagementInteractor> deviceManagementInteractorProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AccountAuthenticator> mAccountAuthenticatorProvider;

  public VodDataManager_Factory(
      Provider<VodService> serviceProvider,
      Provider<DeviceManagementInteractor> deviceManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> mAccountAuthenticatorProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceManagementInteractorProvider = deviceManagementInteractorProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mAccountAuthenticatorProvider = mAccountAuthenticatorProvider;
  }

  @Override
  public VodDataManager get() {
    // Constructor arguments are resolved first, because the field assignments below need an
    // existing instance.
    VodDataManager instance =
        newInstance(serviceProvider.get(), deviceManagementInteractorProvider.get());
    // Uses the static setters directly, so no MembersInjector object is needed for each get()
    // call.
    VodDataManager_MembersInjector.injectMUserManagementInteractor(
        instance, mUserManagementInteractorProvider.get());
    VodDataManager_MembersInjector.injectMAccountAuthenticator(
        instance, mAccountAuthenticatorProvider.get());
    return instance;
  }

  /**
   * Only wraps the four providers, and none of them is queried until get() is called.
   */
  public static VodDataManager_Factory create(
      Provider<VodService> serviceProvider,
      Provider<DeviceManagementInteractor> deviceManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> mAccountAuthenticatorProvider) {
    return new VodDataManager_Factory(
        serviceProvider,
        deviceManagementInteractorProvider,
        mUserManagementInteractorProvider,
        mAccountAuthenticatorProvider);
  }

  /**
   * Supplies constructor arguments only, so the caller must still set the two injected fields or
   * they keep their default values.
   */
  public static VodDataManager newInstance(
      VodService service, DeviceManagementInteractor deviceManagementInteractor) {
    return new VodDataManager(service, deviceManagementInteractor);
  }
}
