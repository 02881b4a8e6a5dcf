/*
 * Fills the three injectable fields of CatchUpTvFragment from providers. injectMembers asks each
 * provider once per call and writes the results straight into the fragment's fields, in the order
 * operator contact, user management interactor, analytics manager. The static inject methods let a
 * caller set a single field on its own, and create is a factory that does the same as the
 * constructor.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatchUpTvFragment_MembersInjector implements MembersInjector<CatchUpTvFragment> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  public CatchUpTvFragment_MembersInjector(Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  public static MembersInjector<CatchUpTvFragment> create(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new CatchUpTvFragment_MembersInjector(mOperatorContactProvider, mUserManagementInteractorProvider, mAnalyticsDataManagerProvider);
  }

  @Override
  public void injectMembers(CatchUpTvFragment instance) {
    // Every injectMembers call asks the providers again, so a provider may hand back a new or
    // shared instance each time.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
  }

  public static void injectMOperatorContact(CatchUpTvFragment instance,
      OperatorContact mOperatorContact) {
    // The fragment's injected fields are package-private, which lets this same-package class write
    // them directly.
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMUserManagementInteractor(CatchUpTvFragment instance,
      UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  public static void injectMAnalyticsDataManager(CatchUpTvFragment instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
