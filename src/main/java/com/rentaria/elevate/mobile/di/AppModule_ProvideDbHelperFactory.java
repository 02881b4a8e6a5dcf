/*
 * Hands the TVDBHelper from an AppModule to whatever requests it. Both get() and the static
 * provideDbHelper call the module's provideDbHelper method, so each request produces whatever that
 * method returns.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDbHelperFactory implements Factory<TVDBHelper> {
  private final AppModule module;

  public AppModule_ProvideDbHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TVDBHelper get() {
    return provideDbHelper(module);
  }

  public static AppModule_ProvideDbHelperFactory create(AppModule module) {
    return new AppModule_ProvideDbHelperFactory(module);
  }

  public static TVDBHelper provideDbHelper(AppModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideDbHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
