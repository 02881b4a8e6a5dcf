/*
 * Supplies the UserSessionExpiryInterceptor by calling WebModule.sessionExpiryInterceptor, which
 * takes no arguments. The factory has no providers, so each get is a single module call.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebModule_SessionExpiryInterceptorFactory implements Factory<UserSessionExpiryInterceptor> {
  private final WebModule module;

  public WebModule_SessionExpiryInterceptorFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public UserSessionExpiryInterceptor get() {
    // Each call runs the module method again; the factory keeps no instance of its own.
    return sessionExpiryInterceptor(module);
  }

  public static WebModule_SessionExpiryInterceptorFactory create(WebModule module) {
    return new WebModule_SessionExpiryInterceptorFactory(module);
  }

  public static UserSessionExpiryInterceptor sessionExpiryInterceptor(WebModule instance) {
    // If the module method returns null, Dagger's checkNotNull throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.sessionExpiryInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
