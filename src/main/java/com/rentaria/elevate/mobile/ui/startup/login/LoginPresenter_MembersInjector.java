/*
 * Assigns the interactor field of a LoginPresenter, taking a value from the Provider on each
 * injectMembers call. The static create method builds the injector from a Provider, and the static
 * setter allows the field to be assigned directly. Direct assignment needs the field to be
 * non-private and in the same package.
 */
package com.rentaria.elevate.mobile.ui.startup.login;

import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector
    implements MembersInjector<LoginPresenter> {
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  public LoginPresenter_MembersInjector(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // Calls get() on the provider for each instance injected, so the provider's scope decides
    // whether presenters share one interactor.
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    return new LoginPresenter_MembersInjector(mDeviceManagementInteractorProvider);
  }

  public static void injectMDeviceManagementInteractor(
      LoginPresenter instance, DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }
}
