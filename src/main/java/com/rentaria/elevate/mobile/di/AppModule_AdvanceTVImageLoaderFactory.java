/*
 * Adapts AppModule.advanceTVImageLoader to Dagger's Factory. get() pulls an OkHttpClient and then
 * a BackdoorConfig from their providers and passes them, with the module, to the static method. It
 * caches nothing, so every get() makes a new PicassoImageLoader unless the caller wraps the
 * factory.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.utils.web.PicassoImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the PicassoImageLoader. The OkHttpClient it receives is whichever one the
 * provider passed to create yields (the image-download client in DaggerAppComponent).
 */
public final class AppModule_AdvanceTVImageLoaderFactory implements Factory<PicassoImageLoader> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<BackdoorConfig> backdoorConfigProvider;

  public AppModule_AdvanceTVImageLoaderFactory(AppModule module,
      Provider<OkHttpClient> clientProvider, Provider<BackdoorConfig> backdoorConfigProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.backdoorConfigProvider = backdoorConfigProvider;
  }

  @Override
  public PicassoImageLoader get() {
    // The providers are asked on every call, so an unscoped dependency would yield a new object
    // each time.
    return advanceTVImageLoader(module, clientProvider.get(), backdoorConfigProvider.get());
  }

  public static AppModule_AdvanceTVImageLoaderFactory create(AppModule module,
      Provider<OkHttpClient> clientProvider, Provider<BackdoorConfig> backdoorConfigProvider) {
    return new AppModule_AdvanceTVImageLoaderFactory(module, clientProvider, backdoorConfigProvider);
  }

  public static PicassoImageLoader advanceTVImageLoader(AppModule instance, OkHttpClient client,
      BackdoorConfig backdoorConfig) {
    // A null return from the module becomes a NullPointerException carrying this message, never a
    // null loader.
    return Preconditions.checkNotNull(instance.advanceTVImageLoader(client, backdoorConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
