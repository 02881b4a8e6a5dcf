/*
 * Adapts AppModule.aesEncryption to Dagger's Factory. get() and the static aesEncryption both call
 * the module, and a null result becomes a NullPointerException.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.utils.AESEncryption;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the AESEncryption binding, delegating to the module's aesEncryption().
 */
public final class AppModule_AesEncryptionFactory implements Factory<AESEncryption> {
  private final AppModule module;

  public AppModule_AesEncryptionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AESEncryption get() {
    return aesEncryption(module);
  }

  public static AppModule_AesEncryptionFactory create(AppModule module) {
    return new AppModule_AesEncryptionFactory(module);
  }

  public static AESEncryption aesEncryption(AppModule instance) {
    // Each call runs the module method again, which returns a new AESEncryption.
    return Preconditions.checkNotNull(instance.aesEncryption(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
