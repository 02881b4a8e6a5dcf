/*
 * Supplies AnalyticsService for injection by passing the Retrofit from its provider to
 * WebServicesModule.analyticsService. The provider field carries no qualifier: which Retrofit
 * arrives depends on what is passed to create. Each get queries the provider again and calls the
 * module method again; any sharing comes from the @Singleton scope on the module method, not from
 * this factory.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.api.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WebServicesModule_AnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final WebServicesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public WebServicesModule_AnalyticsServiceFactory(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalyticsService get() {
    // A fresh Retrofit is requested from the provider on every get before it is handed to the
    // module.
    return analyticsService(module, retrofitProvider.get());
  }

  public static WebServicesModule_AnalyticsServiceFactory create(WebServicesModule module,
      Provider<Retrofit> retrofitProvider) {
    return new WebServicesModule_AnalyticsServiceFactory(module, retrofitProvider);
  }

  public static AnalyticsService analyticsService(WebServicesModule instance, Retrofit r) {
    // A null from the module method is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.analyticsService(r), "Cannot return null from a non-@Nullable @Provides method");
  }
}
