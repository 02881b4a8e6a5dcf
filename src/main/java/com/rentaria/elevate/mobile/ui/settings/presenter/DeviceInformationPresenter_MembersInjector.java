/*
 * Sets the two injected fields of DeviceInformationPresenter from providers. The constructor and
 * create only store the providers, and injectMembers asks each provider for a value on every call.
 * It assigns the interactor first and then the device UUID. The static inject methods each write
 * one field, which works because the presenter's fields are package-private in this same package.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;

import dagger.MembersInjector;

import java.util.UUID;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceInformationPresenter_MembersInjector implements MembersInjector<DeviceInformationPresenter> {
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  private final Provider<UUID> deviceIDProvider;

  public DeviceInformationPresenter_MembersInjector(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<UUID> deviceIDProvider) {
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
    this.deviceIDProvider = deviceIDProvider;
  }

  public static MembersInjector<DeviceInformationPresenter> create(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<UUID> deviceIDProvider) {
    return new DeviceInformationPresenter_MembersInjector(mDeviceManagementInteractorProvider, deviceIDProvider);
  }

  @Override
  public void injectMembers(DeviceInformationPresenter instance) {
    // Each get() runs at injection time, so the scope of the providers decides whether separate
    // presenters share one interactor or UUID.
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
    injectDeviceID(instance, deviceIDProvider.get());
  }

  public static void injectMDeviceManagementInteractor(DeviceInformationPresenter instance,
      DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }

  public static void injectDeviceID(DeviceInformationPresenter instance, UUID deviceID) {
    instance.deviceID = deviceID;
  }
}
