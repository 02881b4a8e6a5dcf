/*
 * Injects the single DeviceManagementInteractor field of RemoveDevicePresenter. create and the
 * constructor only keep the provider. injectMembers asks the provider for a value on each call and
 * hands it to injectMDeviceManagementInteractor. That method writes the package-private field and
 * can also be called on its own, for example to place a substitute interactor in a presenter.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoveDevicePresenter_MembersInjector implements MembersInjector<RemoveDevicePresenter> {
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  public RemoveDevicePresenter_MembersInjector(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
  }

  public static MembersInjector<RemoveDevicePresenter> create(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider) {
    return new RemoveDevicePresenter_MembersInjector(mDeviceManagementInteractorProvider);
  }

  @Override
  public void injectMembers(RemoveDevicePresenter instance) {
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
  }

  public static void injectMDeviceManagementInteractor(RemoveDevicePresenter instance,
      DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }
}
