/*
 * Fills PinEnterPresenter's two injected fields from providers. injectMembers takes a value from
 * the interactor provider and then one from the authenticator provider. It assigns them through
 * the static per-field methods, which reach the package-private fields directly from this package.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PinEnterPresenter_MembersInjector implements MembersInjector<PinEnterPresenter> {
  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AccountAuthenticator> authenticatorProvider;

  // The constructor only stores the providers; nothing is fetched from them until injectMembers
  // runs.
  public PinEnterPresenter_MembersInjector(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> authenticatorProvider) {
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  public static MembersInjector<PinEnterPresenter> create(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AccountAuthenticator> authenticatorProvider) {
    return new PinEnterPresenter_MembersInjector(mUserManagementInteractorProvider, authenticatorProvider);
  }

  @Override
  public void injectMembers(PinEnterPresenter instance) {
    // Values are taken from the providers on each call. Two presenters share an interactor or
    // authenticator only if the providers return the same object.
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectAuthenticator(instance, authenticatorProvider.get());
  }

  public static void injectMUserManagementInteractor(PinEnterPresenter instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectAuthenticator(PinEnterPresenter instance,
      AccountAuthenticator authenticator) {
    instance.authenticator = authenticator;
  }
}
