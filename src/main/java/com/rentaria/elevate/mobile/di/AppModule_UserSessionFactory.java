/*
 * Supplies the module's UserSessionData. get() and the static userSession both ask the AppModule's
 * userSession method, and every call reaches the module again.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.UserSessionData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UserSessionFactory implements Factory<UserSessionData> {
  private final AppModule module;

  public AppModule_UserSessionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserSessionData get() {
    return userSession(module);
  }

  public static AppModule_UserSessionFactory create(AppModule module) {
    return new AppModule_UserSessionFactory(module);
  }

  public static UserSessionData userSession(AppModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than returning it.
    return Preconditions.checkNotNull(instance.userSession(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
