/*
 * Fills MediaSearchActivity's six dependencies. One Provider is stored per field, and each
 * injectMembers call asks every provider for a value at that moment and passes it to a static
 * setter that assigns the field directly. No value is checked or cached here; whether instances
 * repeat depends on each provider's binding.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.activity;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector of MediaSearchActivity's six package-private fields; its static setters also
 * fill the fields the product search and result list screens inherit.
 */
public final class MediaSearchActivity_MembersInjector implements MembersInjector<MediaSearchActivity> {
  /**
   * Source of mChannelInteractor, which the presenters of all three search screens receive.
   */
  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  /**
   * Source of mUserSessionData, which is also passed into every search presenter.
   */
  private final Provider<UserSessionData> mUserSessionDataProvider;

  /**
   * Source of mDvrDataManager. Together with the VOD manager, it goes to every result adapter and
   * to the details and product presenters.
   */
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  /**
   * Source of mAnalyticsDataManager, which the screen uses for its search, select and exit
   * metrics.
   */
  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  /**
   * Stores the providers unchecked; a null provider fails with a NullPointerException only when
   * injectMembers calls get on it.
   */
  public MediaSearchActivity_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mChannelInteractorProvider = mChannelInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  /**
   * Same parameter order as the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<MediaSearchActivity> create(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new MediaSearchActivity_MembersInjector(
        mChannelInteractorProvider,
        mMiscInteractorProvider,
        mUserSessionDataProvider,
        mDvrDataManagerProvider,
        mVodDataManagerProvider,
        mAnalyticsDataManagerProvider);
  }

  @Override
  public void injectMembers(MediaSearchActivity instance) {
    // Values are fetched one by one in field order; if a provider throws, the fields after it keep
    // their previous values.
    injectMChannelInteractor(instance, mChannelInteractorProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
  }

  public static void injectMChannelInteractor(MediaSearchActivity instance,
      ChannelManagementInteractor mChannelInteractor) {
    // Direct assignment: it overwrites any earlier value and stores null as given.
    instance.mChannelInteractor = mChannelInteractor;
  }

  public static void injectMMiscInteractor(MediaSearchActivity instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMUserSessionData(MediaSearchActivity instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMDvrDataManager(MediaSearchActivity instance,
      DvrDataManager mDvrDataManager) {
    // Must be set before setupResultViews runs, since every adapter built there receives this
    // manager.
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMVodDataManager(MediaSearchActivity instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMAnalyticsDataManager(MediaSearchActivity instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    // Must be set before the first metric is posted, which happens on the first search, select or
    // back press.
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
