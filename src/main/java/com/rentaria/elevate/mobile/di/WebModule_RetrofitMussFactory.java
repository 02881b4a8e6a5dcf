/*
 * Produces a Retrofit for injection by passing an OkHttpClient and a Gson to
 * WebModule.retrofitMuss. The factory does not pick the client itself: that depends on the
 * provider given to create. Each get queries both providers afresh and calls the module method
 * again.
 */
package com.rentaria.elevate.mobile.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class WebModule_RetrofitMussFactory implements Factory<Retrofit> {
  private final WebModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public WebModule_RetrofitMussFactory(WebModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is queried before the Gson provider, following argument order.
    return retrofitMuss(module, clientProvider.get(), gsonProvider.get());
  }

  public static WebModule_RetrofitMussFactory create(WebModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new WebModule_RetrofitMussFactory(module, clientProvider, gsonProvider);
  }

  public static Retrofit retrofitMuss(WebModule instance, OkHttpClient client, Gson gson) {
    // A null Retrofit from the module method is turned into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.retrofitMuss(client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
