/*
 * Assigns TvPlayerViewHolder's DVR data manager field from a provider as a dagger MembersInjector;
 * injectMembers fetches one value per call.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvPlayerViewHolder_MembersInjector
    implements MembersInjector<TvPlayerViewHolder> {
  private final Provider<DvrDataManager> dvrDataManagerProvider;

  public TvPlayerViewHolder_MembersInjector(Provider<DvrDataManager> dvrDataManagerProvider) {
    this.dvrDataManagerProvider = dvrDataManagerProvider;
  }

  public static MembersInjector<TvPlayerViewHolder> create(
      Provider<DvrDataManager> dvrDataManagerProvider) {
    return new TvPlayerViewHolder_MembersInjector(dvrDataManagerProvider);
  }

  @Override
  public void injectMembers(TvPlayerViewHolder instance) {
    injectDvrDataManager(instance, dvrDataManagerProvider.get());
  }

  public static void injectDvrDataManager(
      TvPlayerViewHolder instance, DvrDataManager dvrDataManager) {
    // Works only because the field is package-private and this class shares its package.
    instance.dvrDataManager = dvrDataManager;
  }
}
