/*
 * get reads a Retrofit from the provider on each call and hands it to the module's vodService
 * method, keeping no result, so reuse is left to the provider or the module. The static method
 * builds the service from a Retrofit and module the caller already has.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.api.VodService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the VodService from WebServicesModule.vodService. Which Retrofit it receives depends on
 * the provider passed to create.
 */
public final class WebServicesModule_VodServiceFactory implements Factory<VodService> {
  private final WebServicesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public WebServicesModule_VodServiceFactory(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VodService get() {
    // The provider is read per call, so the Retrofit is resolved only when needed.
    return vodService(module, retrofitProvider.get());
  }

  public static WebServicesModule_VodServiceFactory create(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    return new WebServicesModule_VodServiceFactory(module, retrofitProvider);
  }

  public static VodService vodService(WebServicesModule instance, Retrofit retrofit) {
    // A null from the module method is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.vodService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
