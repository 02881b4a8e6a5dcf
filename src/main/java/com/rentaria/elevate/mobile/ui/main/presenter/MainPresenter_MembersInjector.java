package com.rentaria.elevate.mobile.ui.main.presenter;

import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets MainPresenter's package-private userManagementInteractor; the presenter calls inject in its
 * constructor.
 */
public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<UserManagementInteractor> userManagementInteractorProvider;

  public MainPresenter_MembersInjector(
      Provider<UserManagementInteractor> userManagementInteractorProvider) {
    this.userManagementInteractorProvider = userManagementInteractorProvider;
  }

  public static MembersInjector<MainPresenter> create(
      Provider<UserManagementInteractor> userManagementInteractorProvider) {
    return new MainPresenter_MembersInjector(userManagementInteractorProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    injectUserManagementInteractor(instance, userManagementInteractorProvider.get());
  }

  public static void injectUserManagementInteractor(MainPresenter instance,
      UserManagementInteractor userManagementInteractor) {
    instance.userManagementInteractor = userManagementInteractor;
  }
}
