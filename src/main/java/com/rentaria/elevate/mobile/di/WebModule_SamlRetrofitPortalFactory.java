/*
 * Supplies a Retrofit.Builder rather than a finished Retrofit, obtained from
 * WebModule.samlRetrofitPortal with an OkHttpClient and a Gson. Because a builder is returned, the
 * code that receives it can still adjust settings such as the base URL before calling build. Each
 * get queries both providers again and calls the module method again.
 */
package com.rentaria.elevate.mobile.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class WebModule_SamlRetrofitPortalFactory implements Factory<Retrofit.Builder> {
  private final WebModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public WebModule_SamlRetrofitPortalFactory(WebModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // The client provider is queried before the Gson provider, following argument order.
    return samlRetrofitPortal(module, clientProvider.get(), gsonProvider.get());
  }

  public static WebModule_SamlRetrofitPortalFactory create(WebModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new WebModule_SamlRetrofitPortalFactory(module, clientProvider, gsonProvider);
  }

  public static Retrofit.Builder samlRetrofitPortal(WebModule instance, OkHttpClient client,
      Gson gson) {
    // A null builder from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.samlRetrofitPortal(client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
