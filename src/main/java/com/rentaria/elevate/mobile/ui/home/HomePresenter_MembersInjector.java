/*
 * Fills the eight dependency fields of a HomePresenter from Dagger Providers. The constructor, or
 * the static create factory, stores one Provider per dependency. Each call to injectMembers asks
 * every Provider for a value once, in a fixed order, and hands it to a static setter that writes
 * the matching HomePresenter field directly. The static setters can also be called one at a time,
 * so a single field can be set without the others. Whether repeated injections get the same object
 * depends on how each Provider is scoped, not on this class.
 */
package com.rentaria.elevate.mobile.ui.home;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * These suppressions only silence generic-type compiler warnings and have no effect at run time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
  // Providers are kept rather than resolved values, so nothing is fetched until injectMembers
  // runs, and each run fetches again.
  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<ChannelManagementInteractor> channelManagementInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<UserSessionData> mUserDataProvider;

  private final Provider<EpgCache> epgCacheProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  // Every Provider is stored as given, with no null check, so a null Provider only fails later
  // when injectMembers calls get on it.
  public HomePresenter_MembersInjector(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<ChannelManagementInteractor> channelManagementInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserDataProvider,
      Provider<EpgCache> epgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.channelManagementInteractorProvider = channelManagementInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserDataProvider = mUserDataProvider;
    this.epgCacheProvider = epgCacheProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
  }

  // Static factory that builds the same injector as the constructor, typed as the Dagger
  // MembersInjector interface.
  public static MembersInjector<HomePresenter> create(
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<ChannelManagementInteractor> channelManagementInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserDataProvider, Provider<EpgCache> epgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    return new HomePresenter_MembersInjector(mUserManagementInteractorProvider, channelManagementInteractorProvider, mMiscInteractorProvider, mUserDataProvider, epgCacheProvider, mDvrDataManagerProvider, mVodDataManagerProvider, mMessageHandlerProvider);
  }

  // Fields are filled in declaration order. If a Provider throws, the fields before it are already
  // set and the later ones keep their old values.
  @Override
  public void injectMembers(HomePresenter instance) {
    // Each get result is evaluated before the setter runs, so a null instance fails with
    // NullPointerException only after the first Provider has been called.
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectChannelManagementInteractor(instance, channelManagementInteractorProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMUserData(instance, mUserDataProvider.get());
    injectEpgCache(instance, epgCacheProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
  }

  // Each setter assigns the HomePresenter field directly and accepts null without a check. This
  // requires the field to be visible from this package.
  public static void injectMUserManagementInteractor(HomePresenter instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectChannelManagementInteractor(HomePresenter instance,
      ChannelManagementInteractor channelManagementInteractor) {
    instance.channelManagementInteractor = channelManagementInteractor;
  }

  public static void injectMMiscInteractor(HomePresenter instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMUserData(HomePresenter instance, UserSessionData mUserData) {
    instance.mUserData = mUserData;
  }

  public static void injectEpgCache(HomePresenter instance, EpgCache epgCache) {
    instance.epgCache = epgCache;
  }

  public static void injectMDvrDataManager(HomePresenter instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMVodDataManager(HomePresenter instance, VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMMessageHandler(HomePresenter instance,
      MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }
}
