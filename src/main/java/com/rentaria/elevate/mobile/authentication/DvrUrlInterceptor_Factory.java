/*
 * Dagger factory for DvrUrlInterceptor that combines constructor injection and field injection.
 * get takes BackdoorConfig from its provider for the constructor, then sets mAuthService and
 * mUserData through the static setters of DvrUrlInterceptor_MembersInjector, so the instance it
 * returns has all three dependencies. newInstance only calls the constructor and leaves both
 * fields null.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DvrUrlInterceptor_Factory implements Factory<DvrUrlInterceptor> {
  private final Provider<BackdoorConfig> configParamsProvider;

  private final Provider<AuthService> mAuthServiceProvider;

  private final Provider<AccountAuthenticator> mUserDataProvider;

  public DvrUrlInterceptor_Factory(Provider<BackdoorConfig> configParamsProvider,
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    this.configParamsProvider = configParamsProvider;
    this.mAuthServiceProvider = mAuthServiceProvider;
    this.mUserDataProvider = mUserDataProvider;
  }

  @Override
  public DvrUrlInterceptor get() {
    // Construction comes first because the field setters need an instance, and each provider is
    // asked once per get call.
    DvrUrlInterceptor instance = newInstance(configParamsProvider.get());
    DvrUrlInterceptor_MembersInjector.injectMAuthService(instance, mAuthServiceProvider.get());
    DvrUrlInterceptor_MembersInjector.injectMUserData(instance, mUserDataProvider.get());
    return instance;
  }

  public static DvrUrlInterceptor_Factory create(
      Provider<BackdoorConfig> configParamsProvider,
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    return new DvrUrlInterceptor_Factory(configParamsProvider, mAuthServiceProvider, mUserDataProvider);
  }

  /**
   * Callers that use this directly must set mAuthService and mUserData themselves, for example
   * through the members injector.
   */
  public static DvrUrlInterceptor newInstance(BackdoorConfig configParams) {
    return new DvrUrlInterceptor(configParams);
  }
}
