/*
 * Assigns the four injectable fields of UserSessionExpiryInterceptor from providers; the
 * interceptor takes no constructor arguments, so every collaborator it uses arrives this way. Each
 * static inject method writes one package-private field and can be called on its own, while
 * injectMembers runs all four in a fixed order.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.api.api.AuthService;

import dagger.MembersInjector;

import java.util.UUID;

import javax.inject.Provider;

public final class UserSessionExpiryInterceptor_MembersInjector implements MembersInjector<UserSessionExpiryInterceptor> {
  private final Provider<AuthService> mAuthServiceProvider;

  private final Provider<AccountAuthenticator> mUserDataProvider;

  private final Provider<UserSessionData> userSessionProvider;

  /**
   * Supplies the identifier that refreshToken sends, as a string, with each re-login request.
   */
  private final Provider<UUID> deviceIDProvider;

  public UserSessionExpiryInterceptor_MembersInjector(
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider,
      Provider<UserSessionData> userSessionProvider,
      Provider<UUID> deviceIDProvider) {
    this.mAuthServiceProvider = mAuthServiceProvider;
    this.mUserDataProvider = mUserDataProvider;
    this.userSessionProvider = userSessionProvider;
    this.deviceIDProvider = deviceIDProvider;
  }

  public static MembersInjector<UserSessionExpiryInterceptor> create(
      Provider<AuthService> mAuthServiceProvider,
      Provider<AccountAuthenticator> mUserDataProvider,
      Provider<UserSessionData> userSessionProvider,
      Provider<UUID> deviceIDProvider) {
    return new UserSessionExpiryInterceptor_MembersInjector(
        mAuthServiceProvider, mUserDataProvider, userSessionProvider, deviceIDProvider);
  }

  @Override
  public void injectMembers(UserSessionExpiryInterceptor instance) {
    // Every call pulls a value from each provider again, so repeated injection replaces the fields
    // with whatever the providers return at that time; the order has no effect because the four
    // fields are independent.
    injectMAuthService(instance, mAuthServiceProvider.get());
    injectMUserData(instance, mUserDataProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectDeviceID(instance, deviceIDProvider.get());
  }

  public static void injectMAuthService(
      UserSessionExpiryInterceptor instance, AuthService mAuthService) {
    instance.mAuthService = mAuthService;
  }

  public static void injectMUserData(
      UserSessionExpiryInterceptor instance, AccountAuthenticator mUserData) {
    instance.mUserData = mUserData;
  }

  public static void injectUserSession(
      UserSessionExpiryInterceptor instance, UserSessionData userSession) {
    // isRefreshRequired reads this session object, so it must be set before the first intercepted
    // response is checked.
    instance.userSession = userSession;
  }

  public static void injectDeviceID(
      UserSessionExpiryInterceptor instance, UUID deviceID) {
    instance.deviceID = deviceID;
  }
}
