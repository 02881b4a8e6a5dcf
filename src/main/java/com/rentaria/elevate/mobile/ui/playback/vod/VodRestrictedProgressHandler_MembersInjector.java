/*
 * Dagger member injector for VodRestrictedProgressHandler. It keeps one VodDataManager provider,
 * and on each injectMembers call it takes a value from that provider and assigns it to the
 * handler's package-visible field. The static inject method can also set the field directly,
 * bypassing the provider.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodRestrictedProgressHandler_MembersInjector implements MembersInjector<VodRestrictedProgressHandler> {
  private final Provider<VodDataManager> mVodDataManagerProvider;

  public VodRestrictedProgressHandler_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {
    this.mVodDataManagerProvider = mVodDataManagerProvider;
  }

  public static MembersInjector<VodRestrictedProgressHandler> create(
      Provider<VodDataManager> mVodDataManagerProvider) {
    return new VodRestrictedProgressHandler_MembersInjector(mVodDataManagerProvider);
  }

  @Override
  public void injectMembers(VodRestrictedProgressHandler instance) {
    // Calls provider.get() on every injection, so whether handlers share one manager depends on
    // how the provider is scoped.
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
  }

  public static void injectMVodDataManager(VodRestrictedProgressHandler instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }
}
