/*
 * get reads a Retrofit from the provider every time and passes it to the module's
 * userManagementService method, so no service is cached in this factory and any reuse comes from
 * the provider or the module. The static method serves callers that already hold both the module
 * and a Retrofit.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.api.UserManagementService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the UserManagementService from WebServicesModule.userManagementService. Which Retrofit
 * it receives depends on the provider passed to create.
 */
public final class WebServicesModule_UserManagementServiceFactory implements Factory<UserManagementService> {
  private final WebServicesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public WebServicesModule_UserManagementServiceFactory(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserManagementService get() {
    // The Retrofit is taken from the provider at call time rather than stored when the factory is
    // built.
    return userManagementService(module, retrofitProvider.get());
  }

  public static WebServicesModule_UserManagementServiceFactory create(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    return new WebServicesModule_UserManagementServiceFactory(module, retrofitProvider);
  }

  public static UserManagementService userManagementService(WebServicesModule instance,
      Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException with this message, so callers
    // never see null.
    return Preconditions.checkNotNull(instance.userManagementService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
