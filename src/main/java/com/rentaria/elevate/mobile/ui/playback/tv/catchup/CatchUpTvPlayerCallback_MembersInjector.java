/*
 * Dagger members injector that fills the two @Inject fields of CatchUpTvPlayerCallback from
 * providers. injectMembers calls get() on each provider at the moment of injection and assigns the
 * result directly to the package-private field.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatchUpTvPlayerCallback_MembersInjector implements MembersInjector<CatchUpTvPlayerCallback> {
  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  private final Provider<StreamStatistics> mStreamStatisticsProvider;

  public CatchUpTvPlayerCallback_MembersInjector(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
    this.mStreamStatisticsProvider = mStreamStatisticsProvider;
  }

  public static MembersInjector<CatchUpTvPlayerCallback> create(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    return new CatchUpTvPlayerCallback_MembersInjector(
        mAnalyticsDataManagerProvider, mStreamStatisticsProvider);
  }

  @Override
  public void injectMembers(CatchUpTvPlayerCallback instance) {
    // Each injection asks the provider again; whether callbacks share one instance depends on how
    // the provider is scoped.
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
    injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
  }

  /**
   * The static setters let a component set a single field without building an injector instance.
   */
  public static void injectMAnalyticsDataManager(CatchUpTvPlayerCallback instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }

  public static void injectMStreamStatistics(CatchUpTvPlayerCallback instance,
      StreamStatistics mStreamStatistics) {
    instance.mStreamStatistics = mStreamStatistics;
  }
}
