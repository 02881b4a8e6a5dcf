/*
 * Adapts WebServicesModule.authService to Dagger's Factory. get() takes a Retrofit from the
 * provider and hands it, with the module, to the static authService. That method calls the module
 * and turns a null result into a NullPointerException.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.api.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the AuthService from WebServicesModule.authService. Which Retrofit it receives depends
 * on the provider passed to create.
 */
public final class WebServicesModule_AuthServiceFactory implements Factory<AuthService> {
  private final WebServicesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public WebServicesModule_AuthServiceFactory(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthService get() {
    // The Retrofit is fetched on every call and nothing is cached here, so each get() calls the
    // module again unless the caller wraps this factory.
    return authService(module, retrofitProvider.get());
  }

  public static WebServicesModule_AuthServiceFactory create(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    return new WebServicesModule_AuthServiceFactory(module, retrofitProvider);
  }

  public static AuthService authService(WebServicesModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.authService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
