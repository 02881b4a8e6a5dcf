/*
 * Adapts AppModule.backdoorConfig to Dagger's Factory. get() calls the static backdoorConfig,
 * which calls the module and rejects null.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the BackdoorConfig binding, delegating to the module's backdoorConfig().
 */
public final class AppModule_BackdoorConfigFactory implements Factory<BackdoorConfig> {
  private final AppModule module;

  public AppModule_BackdoorConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BackdoorConfig get() {
    return backdoorConfig(module);
  }

  public static AppModule_BackdoorConfigFactory create(AppModule module) {
    return new AppModule_BackdoorConfigFactory(module);
  }

  public static BackdoorConfig backdoorConfig(AppModule instance) {
    // The module already substitutes an empty BackdoorConfig when none is saved, so this check
    // passes in that case. Each call reads the preferences again.
    return Preconditions.checkNotNull(instance.backdoorConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
