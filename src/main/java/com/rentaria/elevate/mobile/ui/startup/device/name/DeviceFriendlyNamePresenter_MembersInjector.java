/*
 * Injects the single DeviceManagementInteractor field of a DeviceFriendlyNamePresenter through
 * Dagger's MembersInjector contract. The provider is stored and asked only when injectMembers
 * runs. The static setter writes the package-visible field directly.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceFriendlyNamePresenter_MembersInjector implements MembersInjector<DeviceFriendlyNamePresenter> {
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  /**
   * Stores the provider without calling get(), so nothing is built yet.
   */
  public DeviceFriendlyNamePresenter_MembersInjector(Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {  
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
  }

  /**
   * Static factory that only wraps the constructor.
   */
  public static MembersInjector<DeviceFriendlyNamePresenter> create(Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
      return new DeviceFriendlyNamePresenter_MembersInjector(mDeviceManagementInteractorProvider);
  }

  /**
   * Asks the provider on every call, so how often a new interactor is made depends on the
   * provider's scope.
   */
  @Override
  public void injectMembers(DeviceFriendlyNamePresenter instance) {  
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
  }

  /**
   * Overwrites the field with whatever is passed, null included.
   */
  public static void injectMDeviceManagementInteractor(DeviceFriendlyNamePresenter instance, DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }
}
