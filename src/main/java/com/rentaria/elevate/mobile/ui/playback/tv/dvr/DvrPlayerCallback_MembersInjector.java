/*
 * Fills the two injected fields of DvrPlayerCallback from providers. injectMembers calls get() on
 * each provider once per call and assigns the analytics manager first, then the statistics. The
 * static helpers set a single field directly, and they are what injectMembers uses.
 * DvrPlayerCallback triggers this through the app component in its own constructor.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvrPlayerCallback_MembersInjector implements MembersInjector<DvrPlayerCallback> {
  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  private final Provider<StreamStatistics> mStreamStatisticsProvider;

  public DvrPlayerCallback_MembersInjector(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
    this.mStreamStatisticsProvider = mStreamStatisticsProvider;
  }

  public static MembersInjector<DvrPlayerCallback> create(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    return new DvrPlayerCallback_MembersInjector(mAnalyticsDataManagerProvider, mStreamStatisticsProvider);
  }

  @Override
  public void injectMembers(DvrPlayerCallback instance) {
    // A new get() runs on every injection, so whether callbacks share instances depends on each
    // provider's scope.
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
    injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
  }

  public static void injectMAnalyticsDataManager(DvrPlayerCallback instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    // Writes the package-private field directly, which is why this class sits in the same package.
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }

  public static void injectMStreamStatistics(DvrPlayerCallback instance,
      StreamStatistics mStreamStatistics) {
    instance.mStreamStatistics = mStreamStatistics;
  }
}
