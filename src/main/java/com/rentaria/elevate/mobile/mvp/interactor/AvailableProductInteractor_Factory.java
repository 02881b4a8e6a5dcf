/*
 * Builds AvailableProductInteractor for Dagger from three providers. create stores them, and get
 * reads one live TV service, one VOD data manager and one DVR data manager. It hands them to
 * newInstance, which calls the injected constructor. newInstance is static, so it can also be used
 * with instances already at hand instead of providers.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AvailableProductInteractor; each get() pulls a fresh value from every
 * provider, so scoping is decided by the providers passed in.
 */
public final class AvailableProductInteractor_Factory implements Factory<AvailableProductInteractor> {
  private final Provider<LiveTVService> liveTVServiceProvider;

  private final Provider<VodDataManager> vodDataManagerProvider;

  private final Provider<DvrDataManager> dvrDataManagerProvider;

  public AvailableProductInteractor_Factory(Provider<LiveTVService> liveTVServiceProvider,
      Provider<VodDataManager> vodDataManagerProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    this.liveTVServiceProvider = liveTVServiceProvider;
    this.vodDataManagerProvider = vodDataManagerProvider;
    this.dvrDataManagerProvider = dvrDataManagerProvider;
  }

  @Override
  public AvailableProductInteractor get() {
    // The providers are read in the constructor's parameter order. The interactor keeps whatever
    // instances they return, so the VOD and DVR data it fills in are exactly the ones these
    // providers supply.
    return newInstance(liveTVServiceProvider.get(), vodDataManagerProvider.get(),
        dvrDataManagerProvider.get());
  }

  public static AvailableProductInteractor_Factory create(
      Provider<LiveTVService> liveTVServiceProvider,
      Provider<VodDataManager> vodDataManagerProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    return new AvailableProductInteractor_Factory(liveTVServiceProvider, vodDataManagerProvider,
        dvrDataManagerProvider);
  }

  public static AvailableProductInteractor newInstance(LiveTVService liveTVService,
      VodDataManager vodDataManager, DvrDataManager dvrDataManager) {
    return new AvailableProductInteractor(liveTVService, vodDataManager, dvrDataManager);
  }
}
