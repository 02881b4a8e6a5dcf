/*
 * Sets VodLeaseManager's package-visible mVodDataManager field from a Provider, which is Dagger
 * member injection for the @Inject field. Each injectMembers call takes a fresh get() from the
 * provider, so whether instances are shared depends on how the provider is bound.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodLeaseManager_MembersInjector implements MembersInjector<VodLeaseManager> {
  private final Provider<VodDataManager> mVodDataManagerProvider;

  public VodLeaseManager_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {
    this.mVodDataManagerProvider = mVodDataManagerProvider;
  }

  public static MembersInjector<VodLeaseManager> create(
      Provider<VodDataManager> mVodDataManagerProvider) {
    return new VodLeaseManager_MembersInjector(mVodDataManagerProvider);
  }

  @Override
  public void injectMembers(VodLeaseManager instance) {
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
  }

  /**
   * Static, so the field can be set directly without going through a Provider.
   */
  public static void injectMVodDataManager(VodLeaseManager instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }
}
