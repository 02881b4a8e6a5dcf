/*
 * Assigns MessageHandler's four injected fields from providers. injectMembers fetches one value
 * from each provider and sets the fields in a fixed order. The static inject methods each set a
 * single field directly, and the factory uses them on freshly built instances. The direct field
 * writes compile because those fields are package-private and this class is in the same package.
 */
package com.rentaria.elevate.mobile.messaging;

import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageHandler_MembersInjector implements MembersInjector<MessageHandler> {
  /**
   * Providers are kept rather than their values, so each injectMembers call fetches again.
   */
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AvailableProductInteractor> mAvailableProductInteractorProvider;

  private final Provider<EpgCache> mEpgCacheProvider;

  public MessageHandler_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> mAvailableProductInteractorProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mAvailableProductInteractorProvider = mAvailableProductInteractorProvider;
    this.mEpgCacheProvider = mEpgCacheProvider;
  }

  public static MembersInjector<MessageHandler> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> mAvailableProductInteractorProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    // Same as calling the constructor; it returns the interface type.
    return new MessageHandler_MembersInjector(
        mChannelManagementInteractorProvider,
        mUserManagementInteractorProvider,
        mAvailableProductInteractorProvider,
        mEpgCacheProvider);
  }

  @Override
  public void injectMembers(MessageHandler instance) {
    // Each instance gets fresh provider calls, so two injected instances share an object only if
    // the provider hands out a shared one.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMAvailableProductInteractor(instance, mAvailableProductInteractorProvider.get());
    injectMEpgCache(instance, mEpgCacheProvider.get());
  }

  public static void injectMChannelManagementInteractor(
      MessageHandler instance, ChannelManagementInteractor mChannelManagementInteractor) {
    // Overwrites the field without any check, so a null value is stored as it is.
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserManagementInteractor(
      MessageHandler instance, UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMAvailableProductInteractor(
      MessageHandler instance, AvailableProductInteractor mAvailableProductInteractor) {
    instance.mAvailableProductInteractor = mAvailableProductInteractor;
  }

  public static void injectMEpgCache(MessageHandler instance, EpgCache mEpgCache) {
    // Replaces the cache reference that the runnables and subscriber callbacks read when they run.
    instance.mEpgCache = mEpgCache;
  }
}
