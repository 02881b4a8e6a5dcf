/*
 * Sets the presenter's interactor field from a Provider. injectMembers takes a value from the
 * provider on every call and assigns it through the static helper. The helper writes the field
 * directly, so that field must not be private.
 */
package com.rentaria.elevate.mobile.ui.startup.device.removal;

import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceRemovalPresenter_MembersInjector
    implements MembersInjector<DeviceRemovalPresenter> {
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  public DeviceRemovalPresenter_MembersInjector(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
  }

  public static MembersInjector<DeviceRemovalPresenter> create(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    return new DeviceRemovalPresenter_MembersInjector(mDeviceManagementInteractorProvider);
  }

  @Override
  public void injectMembers(DeviceRemovalPresenter instance) {
    // Each injection asks the provider again, so whether presenters share an interactor depends on
    // the provider's scope.
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
  }

  public static void injectMDeviceManagementInteractor(DeviceRemovalPresenter instance,
      DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }
}
