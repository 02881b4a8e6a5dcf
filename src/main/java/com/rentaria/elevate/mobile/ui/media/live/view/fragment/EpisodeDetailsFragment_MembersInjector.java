/*
 * Fills the seven @Inject fields of EpisodeDetailsFragment as a Dagger MembersInjector. It keeps
 * one Provider per field and calls get on each provider only inside injectMembers, so every
 * injection asks each provider again. Whether the instances are shared or new depends on how the
 * providers are bound. The static inject methods each set one field directly and can be used on
 * their own. They rely on the fragment's fields being package-private in this same package.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.fragment;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodeDetailsFragment_MembersInjector implements MembersInjector<EpisodeDetailsFragment> {
  /**
   * Providers are only stored here; nothing is fetched until injectMembers runs.
   */
  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;

  private final Provider<UserManagementInteractor> mUserInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<UserSessionData> mUserSessionProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<EpgCache> epgCacheProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public EpisodeDetailsFragment_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<UserManagementInteractor> mUserInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<EpgCache> epgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mChannelInteractorProvider = mChannelInteractorProvider;
    this.mUserInteractorProvider = mUserInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserSessionProvider = mUserSessionProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.epgCacheProvider = epgCacheProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  /**
   * Static factory that builds the injector from the same seven providers in the same order as the
   * constructor.
   */
  public static MembersInjector<EpisodeDetailsFragment> create(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<UserManagementInteractor> mUserInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<EpgCache> epgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new EpisodeDetailsFragment_MembersInjector(
        mChannelInteractorProvider,
         mUserInteractorProvider,
         mMiscInteractorProvider,
         mUserSessionProvider,
         mOperatorContactProvider,
         epgCacheProvider,
         mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(EpisodeDetailsFragment instance) {
    // Fields are set in declaration order, one provider get per field. A provider that throws
    // leaves the fields after it unset.
    injectMChannelInteractor(instance, mChannelInteractorProvider.get());
    injectMUserInteractor(instance, mUserInteractorProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMUserSession(instance, mUserSessionProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectEpgCache(instance, epgCacheProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMChannelInteractor(
      EpisodeDetailsFragment instance, ChannelManagementInteractor mChannelInteractor) {
    // Writes the field directly, which works only because the field is package-private and this
    // class shares its package.
    instance.mChannelInteractor = mChannelInteractor;
  }

  public static void injectMUserInteractor(
      EpisodeDetailsFragment instance, UserManagementInteractor mUserInteractor) {
    instance.mUserInteractor = mUserInteractor;
  }

  public static void injectMMiscInteractor(
      EpisodeDetailsFragment instance, MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMUserSession(
      EpisodeDetailsFragment instance, UserSessionData mUserSession) {
    instance.mUserSession = mUserSession;
  }

  public static void injectMOperatorContact(
      EpisodeDetailsFragment instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectEpgCache(EpisodeDetailsFragment instance, EpgCache epgCache) {
    instance.epgCache = epgCache;
  }

  public static void injectMDvrDataManager(
      EpisodeDetailsFragment instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
