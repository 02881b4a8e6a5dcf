/*
 * Fills a LiveDetailsActivity's four dependencies. The constructor or create stores one Provider
 * per field, and each injectMembers call asks every provider for one value and passes it to the
 * matching static setter, which assigns the field directly. The providers are read only at
 * injection time, never when the injector is built, and nothing here checks or caches a value.
 */
package com.rentaria.elevate.mobile.ui.media.dashboard.view.activity;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector of LiveDetailsActivity's four package-private fields; its static setters also
 * fill the fields RecordDetailsActivity inherits.
 */
public final class LiveDetailsActivity_MembersInjector implements MembersInjector<LiveDetailsActivity> {
  /**
   * Source of mChannelManagementInteractor; get is called again on every injectMembers call, so
   * whether instances are shared depends on how the provider is bound.
   */
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  /**
   * Stores the providers unchecked; a null provider fails, with a NullPointerException, only when
   * injectMembers calls get on it.
   */
  public LiveDetailsActivity_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  /**
   * Same parameters and order as the constructor, returned as the MembersInjector interface for
   * callers that only inject.
   */
  public static MembersInjector<LiveDetailsActivity> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new LiveDetailsActivity_MembersInjector(
        mChannelManagementInteractorProvider,
        mUserSessionDataProvider,
        mMiscInteractorProvider,
        mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(LiveDetailsActivity instance) {
    // The setters run in declaration order, and each value is fetched just before its field is
    // set, so a provider that throws leaves the fields after it unchanged.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMChannelManagementInteractor(LiveDetailsActivity instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    // Plain assignment: it replaces any earlier value and stores a null value as given.
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserSessionData(LiveDetailsActivity instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMMiscInteractor(LiveDetailsActivity instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  /**
   * Sets LiveDetailsActivity's own field; RecordDetailsActivity's field of the same name has its
   * own setter.
   */
  public static void injectMDvrDataManager(LiveDetailsActivity instance,
      DvrDataManager mDvrDataManager) {
    // No check here either: a second call overwrites the first value, and null is stored as is.
    instance.mDvrDataManager = mDvrDataManager;
  }
}
