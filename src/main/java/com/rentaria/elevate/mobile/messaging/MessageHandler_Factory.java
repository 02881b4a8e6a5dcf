/*
 * Builds a MessageHandler for the dependency graph. get creates it through the no-argument
 * constructor, then writes the four dependencies taken from the stored providers into its fields,
 * using the members injector's static setters. create and the constructor only store the
 * providers, and nothing is fetched from them until get runs.
 */
package com.rentaria.elevate.mobile.messaging;

import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageHandler_Factory implements Factory<MessageHandler> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AvailableProductInteractor> mAvailableProductInteractorProvider;

  private final Provider<EpgCache> mEpgCacheProvider;

  public MessageHandler_Factory(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> mAvailableProductInteractorProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mAvailableProductInteractorProvider = mAvailableProductInteractorProvider;
    this.mEpgCacheProvider = mEpgCacheProvider;
  }

  @Override
  public MessageHandler get() {
    // The constructor already injects itself through the app component and builds its two actions
    // from the interactors it gets there. The assignments below replace the fields, but those
    // actions keep the interactors from the constructor.
    MessageHandler instance = newInstance();
    // Each provider's get is called once per instance; whether that returns a new or a shared
    // object is up to the provider.
    MessageHandler_MembersInjector.injectMChannelManagementInteractor(
        instance, mChannelManagementInteractorProvider.get());
    MessageHandler_MembersInjector.injectMUserManagementInteractor(
        instance, mUserManagementInteractorProvider.get());
    MessageHandler_MembersInjector.injectMAvailableProductInteractor(
        instance, mAvailableProductInteractorProvider.get());
    MessageHandler_MembersInjector.injectMEpgCache(instance, mEpgCacheProvider.get());
    return instance;
  }

  public static MessageHandler_Factory create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> mAvailableProductInteractorProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    // Only stores the providers; it is the static route to the constructor above.
    return new MessageHandler_Factory(
        mChannelManagementInteractorProvider,
        mUserManagementInteractorProvider,
        mAvailableProductInteractorProvider,
        mEpgCacheProvider);
  }

  public static MessageHandler newInstance() {
    // Calls the package-private constructor and skips the provider writes that get performs.
    return new MessageHandler();
  }
}
