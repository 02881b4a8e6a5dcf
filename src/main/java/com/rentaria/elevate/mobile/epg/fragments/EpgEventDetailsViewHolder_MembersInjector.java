/*
 * Sets the DvrDataManager field of an EpgEventDetailsViewHolder from a Dagger provider.
 * injectMembers asks the provider once per call and passes the value to a static setter that
 * writes the package-visible field directly.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpgEventDetailsViewHolder_MembersInjector
        implements MembersInjector<EpgEventDetailsViewHolder> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public EpgEventDetailsViewHolder_MembersInjector(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<EpgEventDetailsViewHolder> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new EpgEventDetailsViewHolder_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(EpgEventDetailsViewHolder instance) {
    // If the provider throws, the field keeps its previous value.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(
      EpgEventDetailsViewHolder instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
