/*
 * Fills the two injectable fields of an already built MussUrlInterceptor from providers; the
 * configuration is not set here because it arrives through the constructor.
 * MussUrlInterceptor_Factory calls the static inject methods directly, so both paths assign the
 * fields the same way.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.api.api.AuthService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MussUrlInterceptor_MembersInjector implements MembersInjector<MussUrlInterceptor> {
  private final Provider<AuthService> mAuthServiceProvider;

  private final Provider<AccountAuthenticator> mUserDataProvider;

  public MussUrlInterceptor_MembersInjector(
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    this.mAuthServiceProvider = mAuthServiceProvider;
    this.mUserDataProvider = mUserDataProvider;
  }

  public static MembersInjector<MussUrlInterceptor> create(
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    return new MussUrlInterceptor_MembersInjector(mAuthServiceProvider, mUserDataProvider);
  }

  @Override
  public void injectMembers(MussUrlInterceptor instance) {
    // Each call asks each provider once more; whether the interceptor receives the same objects as
    // before depends on how those providers are scoped.
    injectMAuthService(instance, mAuthServiceProvider.get());
    injectMUserData(instance, mUserDataProvider.get());
  }

  public static void injectMAuthService(
      MussUrlInterceptor instance, AuthService mAuthService) {
    instance.mAuthService = mAuthService;
  }

  public static void injectMUserData(
      MussUrlInterceptor instance, AccountAuthenticator mUserData) {
    instance.mUserData = mUserData;
  }
}
