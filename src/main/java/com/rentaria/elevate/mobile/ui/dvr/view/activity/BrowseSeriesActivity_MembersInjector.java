/*
 * Fills the mDvrDataManager field of a BrowseSeriesActivity. create wraps a Provider in an
 * injector; injectMembers asks that provider for an instance and passes it to
 * injectMDvrDataManager, which assigns the package-visible field directly.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseSeriesActivity_MembersInjector
    implements MembersInjector<BrowseSeriesActivity> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public BrowseSeriesActivity_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<BrowseSeriesActivity> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new BrowseSeriesActivity_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(BrowseSeriesActivity instance) {
    // Provider.get runs on each injection, so whether the activity gets a new or shared manager
    // depends on the provider.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(BrowseSeriesActivity instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
