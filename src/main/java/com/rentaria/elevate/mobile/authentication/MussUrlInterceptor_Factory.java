/*
 * Builds MussUrlInterceptor objects for Dagger in two steps: the constructor receives the
 * BackdoorConfig, then the auth service and account authenticator are written into its fields
 * through the static helpers of MussUrlInterceptor_MembersInjector. Providers are held rather than
 * values, so each get() asks every provider again and returns a new interceptor.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MussUrlInterceptor_Factory implements Factory<MussUrlInterceptor> {
  private final Provider<BackdoorConfig> configParamsProvider;

  private final Provider<AuthService> mAuthServiceProvider;

  private final Provider<AccountAuthenticator> mUserDataProvider;

  public MussUrlInterceptor_Factory(
      Provider<BackdoorConfig> configParamsProvider,
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    this.configParamsProvider = configParamsProvider;
    this.mAuthServiceProvider = mAuthServiceProvider;
    this.mUserDataProvider = mUserDataProvider;
  }

  @Override
  public MussUrlInterceptor get() {
    // Fields are assigned only after construction, so the constructor itself cannot use
    // mAuthService or mUserData.
    MussUrlInterceptor instance = newInstance(configParamsProvider.get());
    MussUrlInterceptor_MembersInjector.injectMAuthService(instance, mAuthServiceProvider.get());
    MussUrlInterceptor_MembersInjector.injectMUserData(instance, mUserDataProvider.get());
    return instance;
  }

  public static MussUrlInterceptor_Factory create(
      Provider<BackdoorConfig> configParamsProvider,
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider) {
    return new MussUrlInterceptor_Factory(
        configParamsProvider, mAuthServiceProvider, mUserDataProvider);
  }

  /**
   * Runs only the constructor; an interceptor built this way keeps null service fields until
   * something injects them.
   */
  public static MussUrlInterceptor newInstance(BackdoorConfig configParams) {
    return new MussUrlInterceptor(configParams);
  }
}
