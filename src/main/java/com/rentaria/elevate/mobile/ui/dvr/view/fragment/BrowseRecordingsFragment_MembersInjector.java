/*
 * Dagger MembersInjector for BrowseRecordingsFragment. injectMembers takes one DvrDataManager from
 * the provider per call and writes it into the package-private mDvrDataManager field through the
 * static helper, which can also assign a chosen instance directly.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseRecordingsFragment_MembersInjector implements MembersInjector<BrowseRecordingsFragment> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public BrowseRecordingsFragment_MembersInjector(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<BrowseRecordingsFragment> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new BrowseRecordingsFragment_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(BrowseRecordingsFragment instance) {
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(BrowseRecordingsFragment instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
