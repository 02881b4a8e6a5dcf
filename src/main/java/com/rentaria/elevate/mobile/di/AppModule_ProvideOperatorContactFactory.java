/*
 * Exposes the module's OperatorContact as an injectable value. Each get() goes through the static
 * provideOperatorContact, which asks the module afresh every time; this factory caches nothing.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOperatorContactFactory implements Factory<OperatorContact> {
  private final AppModule module;

  public AppModule_ProvideOperatorContactFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OperatorContact get() {
    return provideOperatorContact(module);
  }

  public static AppModule_ProvideOperatorContactFactory create(AppModule module) {
    return new AppModule_ProvideOperatorContactFactory(module);
  }

  public static OperatorContact provideOperatorContact(AppModule instance) {
    // A null result from provideOperatorContact becomes a NullPointerException with this text, so
    // a missing contact fails here.
    return Preconditions.checkNotNull(instance.provideOperatorContact(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
