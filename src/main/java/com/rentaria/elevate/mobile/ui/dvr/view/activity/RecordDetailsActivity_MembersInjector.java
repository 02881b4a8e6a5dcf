/*
 * Fills the injectable fields of RecordDetailsActivity from five providers when injectMembers is
 * called. The first four values go through the static setters of
 * LiveDetailsActivity_MembersInjector. The fifth is written to RecordDetailsActivity's own
 * mDvrDataManager field, so that field and the one set through the LiveDetailsActivity setter each
 * get a DvrDataManager from a separate provider.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordDetailsActivity_MembersInjector implements MembersInjector<RecordDetailsActivity> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  /**
   * Feeds the DvrDataManager field declared in RecordDetailsActivity itself, distinct from
   * mDvrDataManagerProvider, which feeds the LiveDetailsActivity_MembersInjector setter.
   */
  private final Provider<DvrDataManager> mActivityDvrDataManagerProvider;

  public RecordDetailsActivity_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<DvrDataManager> mActivityDvrDataManagerProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mActivityDvrDataManagerProvider = mActivityDvrDataManagerProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; swapping the two
   * DvrDataManager providers would swap which field each one feeds.
   */
  public static MembersInjector<RecordDetailsActivity> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<DvrDataManager> mActivityDvrDataManagerProvider) {
    return new RecordDetailsActivity_MembersInjector(
        mChannelManagementInteractorProvider,
        mUserSessionDataProvider,
        mMiscInteractorProvider,
        mDvrDataManagerProvider,
        mActivityDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(RecordDetailsActivity instance) {
    // The LiveDetailsActivity setters run first and this class's own field is set last; each
    // provider's get() is called once per injection.
    LiveDetailsActivity_MembersInjector.injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMUserSessionData(instance, mUserSessionDataProvider.get());
    LiveDetailsActivity_MembersInjector.injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    LiveDetailsActivity_MembersInjector.injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMDvrDataManager(instance, mActivityDvrDataManagerProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance; it assigns the field directly,
   * which requires the field to be visible from this package.
   */
  public static void injectMDvrDataManager(RecordDetailsActivity instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
