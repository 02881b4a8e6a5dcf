/*
 * Adapts AppModule.deviceID to Dagger's Factory. get() first asks the Context provider, then
 * passes the context and the module to the static deviceID, which rejects a null UUID.
 */
package com.rentaria.elevate.mobile.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.UUID;

import javax.inject.Provider;

/**
 * Dagger factory for the device id UUID, built by the module from the Context the provider yields.
 */
public final class AppModule_DeviceIDFactory implements Factory<UUID> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_DeviceIDFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UUID get() {
    // Each call runs the module method again, which reads ANDROID_ID again and may touch the
    // preferences. The result repeats as long as ANDROID_ID or the stored id does.
    return deviceID(module, contextProvider.get());
  }

  public static AppModule_DeviceIDFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_DeviceIDFactory(module, contextProvider);
  }

  public static UUID deviceID(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.deviceID(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
