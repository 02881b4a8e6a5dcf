/*
 * Fills ProgramsViewHolder's DVR data manager field from a Dagger provider. injectMembers takes
 * one instance per call and passes it to the static setter, which writes the package-visible field
 * directly.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgramsViewHolder_MembersInjector implements MembersInjector<ProgramsViewHolder> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public ProgramsViewHolder_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<ProgramsViewHolder> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new ProgramsViewHolder_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(ProgramsViewHolder instance) {
    // The holder's constructor triggers this through the app component.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(ProgramsViewHolder instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
