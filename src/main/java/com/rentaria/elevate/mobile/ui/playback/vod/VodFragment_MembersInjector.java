/*
 * Fills VodFragment's injected fields as a Dagger MembersInjector. It holds one Provider per
 * field, and injectMembers pulls a value from each provider and assigns it directly to the
 * fragment field. The static inject methods let a component set a single field without an injector
 * instance. Because the assignments are direct field writes, the target fields must not be
 * private, and this class must stay in the fragment's package.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodFragment_MembersInjector implements MembersInjector<VodFragment> {
  /**
   * There is one provider per injected field, and each is queried again on every injectMembers
   * call.
   */
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  public VodFragment_MembersInjector(Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  /**
   * This static factory is equivalent to calling the constructor with the same four providers.
   */
  public static MembersInjector<VodFragment> create(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new VodFragment_MembersInjector(mOperatorContactProvider,
        mUserManagementInteractorProvider, mVodDataManagerProvider, mAnalyticsDataManagerProvider);
  }

  @Override
  public void injectMembers(VodFragment instance) {
    // Fields are set in a fixed order. An unscoped binding's Provider.get returns a fresh instance
    // for each injected fragment.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
  }

  public static void injectMOperatorContact(VodFragment instance,
      OperatorContact mOperatorContact) {
    // A direct field write that bypasses any setter, so the field must stay package-visible.
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMUserManagementInteractor(VodFragment instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMVodDataManager(VodFragment instance, VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMAnalyticsDataManager(VodFragment instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
