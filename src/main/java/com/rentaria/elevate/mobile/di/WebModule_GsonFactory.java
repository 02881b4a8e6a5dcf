/*
 * Supplies the module's Gson. get() delegates to gson(), which registers the app's type adapters
 * and creates a new Gson on every call.
 */
package com.rentaria.elevate.mobile.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebModule_GsonFactory implements Factory<Gson> {
  private final WebModule module;

  public WebModule_GsonFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return gson(module);
  }

  public static WebModule_GsonFactory create(WebModule module) {
    return new WebModule_GsonFactory(module);
  }

  public static Gson gson(WebModule instance) {
    // A null Gson from the module throws with this message instead of being returned.
    return Preconditions.checkNotNull(instance.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
