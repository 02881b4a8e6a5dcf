/*
 * Fills the four @Inject fields of RatingSelectionPresenter from providers. Each time
 * injectMembers runs, it calls get on every provider. It assigns the results in this order: misc
 * interactor, user management interactor, session data, EPG cache. The fields are written
 * directly, so they must stay non-private and this class must share the presenter's package. The
 * static inject methods can set a single field without an injector instance.
 */
package com.rentaria.elevate.mobile.ui.settings.parcon.list;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Providers are kept instead of values, so each dependency is resolved when injectMembers runs,
 * not when this injector is built.
 */
public final class RatingSelectionPresenter_MembersInjector implements MembersInjector<RatingSelectionPresenter> {
  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<EpgCache> mEpgCacheProvider;

  public RatingSelectionPresenter_MembersInjector(
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mEpgCacheProvider = mEpgCacheProvider;
  }

  /**
   * Static factory that only forwards its providers to the constructor.
   */
  public static MembersInjector<RatingSelectionPresenter> create(
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<EpgCache> mEpgCacheProvider) {
    return new RatingSelectionPresenter_MembersInjector(
        mMiscInteractorProvider,
        mUserManagementInteractorProvider,
        mUserSessionDataProvider,
        mEpgCacheProvider);
  }

  /**
   * Each provider's get is called on every call, so the presenter receives whatever instance the
   * provider's scope returns at that moment.
   */
  @Override
  public void injectMembers(RatingSelectionPresenter instance) {
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMEpgCache(instance, mEpgCacheProvider.get());
  }

  public static void injectMMiscInteractor(
      RatingSelectionPresenter instance, MiscInteractor mMiscInteractor) {
    // A direct field write; making the presenter's field private would stop this from compiling.
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMUserManagementInteractor(
      RatingSelectionPresenter instance, UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMUserSessionData(
      RatingSelectionPresenter instance, UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMEpgCache(RatingSelectionPresenter instance, EpgCache mEpgCache) {
    instance.mEpgCache = mEpgCache;
  }
}
