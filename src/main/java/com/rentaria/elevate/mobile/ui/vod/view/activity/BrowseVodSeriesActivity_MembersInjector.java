/*
 * Fills the two @Inject fields of BrowseVodSeriesActivity, mVodDataManager and mOperatorContact,
 * from providers. injectMembers takes one value from each Provider at call time and writes it
 * through static setters, which can also be called on their own. The fields are package-visible,
 * so this class in the same package can assign them directly.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseVodSeriesActivity_MembersInjector implements MembersInjector<BrowseVodSeriesActivity> {
  private final Provider<VodDataManager> mVodDataManagerProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  public BrowseVodSeriesActivity_MembersInjector(
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  /**
   * Factory that returns a new injector holding the two given providers.
   */
  public static MembersInjector<BrowseVodSeriesActivity> create(
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    return new BrowseVodSeriesActivity_MembersInjector(
        mVodDataManagerProvider, mOperatorContactProvider);
  }

  @Override
  public void injectMembers(BrowseVodSeriesActivity instance) {
    // Each call asks the providers again, so whether instances are shared depends on the
    // providers' scopes.
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  public static void injectMVodDataManager(
      BrowseVodSeriesActivity instance, VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMOperatorContact(
      BrowseVodSeriesActivity instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
