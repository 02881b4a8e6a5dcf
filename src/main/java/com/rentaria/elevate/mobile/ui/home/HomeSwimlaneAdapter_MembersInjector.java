/*
 * Supplies a HomeSwimlaneAdapter with its DVR and VOD data managers from two Dagger providers.
 * injectMembers takes one instance from each provider and writes it through the two static
 * setters, which assign the adapter's package-visible fields directly.
 */
package com.rentaria.elevate.mobile.ui.home;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeSwimlaneAdapter_MembersInjector implements MembersInjector<HomeSwimlaneAdapter> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  public HomeSwimlaneAdapter_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
  }

  public static MembersInjector<HomeSwimlaneAdapter> create(
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider) {
    return new HomeSwimlaneAdapter_MembersInjector(mDvrDataManagerProvider, mVodDataManagerProvider);
  }

  @Override
  public void injectMembers(HomeSwimlaneAdapter instance) {
    // get() is called on every injection, so the providers' scoping decides whether separate
    // adapters share one manager; the DVR field is always set before the VOD field.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(HomeSwimlaneAdapter instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMVodDataManager(HomeSwimlaneAdapter instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }
}
