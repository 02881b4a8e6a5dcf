/*
 * Adapts AppModule.advanceTVAccountAuthenticator to Dagger's Factory. create() stores the module
 * and the encryption provider. get() fetches the encryption and calls the static method, which
 * calls the module and rejects a null result. Nothing is cached here, so each get() builds another
 * authenticator; keeping a single instance is up to whoever wraps this factory.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.utils.AESEncryption;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the AccountAuthenticator; the AESEncryption comes from a provider, so it is
 * resolved on every get().
 */
public final class AppModule_AdvanceTVAccountAuthenticatorFactory implements Factory<AccountAuthenticator> {
  private final AppModule module;

  private final Provider<AESEncryption> encryptionProvider;

  public AppModule_AdvanceTVAccountAuthenticatorFactory(AppModule module,
      Provider<AESEncryption> encryptionProvider) {
    this.module = module;
    this.encryptionProvider = encryptionProvider;
  }

  @Override
  public AccountAuthenticator get() {
    return advanceTVAccountAuthenticator(module, encryptionProvider.get());
  }

  public static AppModule_AdvanceTVAccountAuthenticatorFactory create(AppModule module,
      Provider<AESEncryption> encryptionProvider) {
    return new AppModule_AdvanceTVAccountAuthenticatorFactory(module, encryptionProvider);
  }

  public static AccountAuthenticator advanceTVAccountAuthenticator(AppModule instance,
      AESEncryption encryption) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.advanceTVAccountAuthenticator(encryption), "Cannot return null from a non-@Nullable @Provides method");
  }
}
