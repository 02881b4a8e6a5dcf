/*
 * Dagger MembersInjector for BrowseSeriesFragment. injectMembers takes one DvrDataManager from the
 * provider per call and writes it into the package-private mDvrDataManager field through the
 * static helper, which can also assign a chosen instance directly.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseSeriesFragment_MembersInjector implements MembersInjector<BrowseSeriesFragment> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public BrowseSeriesFragment_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<BrowseSeriesFragment> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new BrowseSeriesFragment_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(BrowseSeriesFragment instance) {
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(BrowseSeriesFragment instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
