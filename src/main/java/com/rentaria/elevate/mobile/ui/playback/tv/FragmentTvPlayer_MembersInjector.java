/*
 * Sets the four dependency fields of a FragmentTvPlayer by direct assignment, following Dagger's
 * MembersInjector contract. The constructor or create keeps one javax.inject Provider per field.
 * injectMembers then asks each provider for a value in a fixed order: operator contact, user
 * management interactor, DVR data manager, analytics data manager. It hands each value to the
 * matching static setter. The static setters can also be called on their own to fill a single
 * field. The fields are assigned directly, so they must be visible to this class from the same
 * package.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTvPlayer_MembersInjector implements MembersInjector<FragmentTvPlayer> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  /**
   * Only stores the providers. No value is fetched until injectMembers runs, so each injection
   * gets whatever the providers return at that moment.
   */
  public FragmentTvPlayer_MembersInjector(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  public static MembersInjector<FragmentTvPlayer> create(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new FragmentTvPlayer_MembersInjector(mOperatorContactProvider, mUserManagementInteractorProvider, mDvrDataManagerProvider, mAnalyticsDataManagerProvider);
  }

  /**
   * Calls get once on each provider per call. Injecting the same fragment again overwrites all
   * four fields with fresh provider results.
   */
  @Override
  public void injectMembers(FragmentTvPlayer instance) {
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
    }

  public static void injectMOperatorContact(FragmentTvPlayer instance,
      OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMUserManagementInteractor(FragmentTvPlayer instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  /**
   * A plain field assignment like the other setters; whatever value is passed, null included, is
   * stored as given.
   */
  public static void injectMDvrDataManager(FragmentTvPlayer instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMAnalyticsDataManager(FragmentTvPlayer instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
