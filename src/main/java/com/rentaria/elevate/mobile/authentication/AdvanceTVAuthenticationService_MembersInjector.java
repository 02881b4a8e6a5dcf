/*
 * Dagger members injector that sets the authenticator field of AdvanceTVAuthenticationService from
 * a Provider. injectMembers asks the provider for a value on each call and passes it to the static
 * injectAuthenticator, which other code can also call directly with an authenticator it already
 * has.
 */
package com.rentaria.elevate.mobile.authentication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvanceTVAuthenticationService_MembersInjector implements MembersInjector<AdvanceTVAuthenticationService> {
  private final Provider<AccountAuthenticator> authenticatorProvider;

  public AdvanceTVAuthenticationService_MembersInjector(
      Provider<AccountAuthenticator> authenticatorProvider) {
    this.authenticatorProvider = authenticatorProvider;
  }

  public static MembersInjector<AdvanceTVAuthenticationService> create(
      Provider<AccountAuthenticator> authenticatorProvider) {
    return new AdvanceTVAuthenticationService_MembersInjector(authenticatorProvider);
  }

  @Override
  public void injectMembers(AdvanceTVAuthenticationService instance) {
    injectAuthenticator(instance, authenticatorProvider.get());
  }

  public static void injectAuthenticator(AdvanceTVAuthenticationService instance,
      AccountAuthenticator authenticator) {
    // This plain field write works only because the field is not private and this class is in the
    // same package as the service.
    instance.authenticator = authenticator;
  }
}
