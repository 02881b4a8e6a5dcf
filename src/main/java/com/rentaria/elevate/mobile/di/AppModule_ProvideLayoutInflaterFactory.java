/*
 * Supplies the LayoutInflater from an AppModule. get() delegates to the static
 * provideLayoutInflater, which calls the module once per request and rejects a null result.
 */
package com.rentaria.elevate.mobile.di;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLayoutInflaterFactory implements Factory<LayoutInflater> {
  private final AppModule module;

  public AppModule_ProvideLayoutInflaterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater(module);
  }

  public static AppModule_ProvideLayoutInflaterFactory create(AppModule module) {
    return new AppModule_ProvideLayoutInflaterFactory(module);
  }

  public static LayoutInflater provideLayoutInflater(AppModule instance) {
    // A null from the module throws a NullPointerException carrying this message instead of being
    // handed on to the caller.
    return Preconditions.checkNotNull(instance.provideLayoutInflater(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
