/*
 * Sets VodPlayerCallback's two package-visible @Inject fields, the analytics manager and the
 * stream statistics, from Dagger Providers. injectMembers fetches from each provider on every
 * call, so whether several callbacks share one StreamStatistics depends on how that provider is
 * bound, not on this class.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodPlayerCallback_MembersInjector implements
    MembersInjector<VodPlayerCallback> {
  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  private final Provider<StreamStatistics> mStreamStatisticsProvider;

  public VodPlayerCallback_MembersInjector(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
    this.mStreamStatisticsProvider = mStreamStatisticsProvider;
  }

  /**
   * Factory form of the constructor; it keeps the two providers in the order given.
   */
  public static MembersInjector<VodPlayerCallback> create(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    return new VodPlayerCallback_MembersInjector(mAnalyticsDataManagerProvider,
        mStreamStatisticsProvider);
  }

  @Override
  public void injectMembers(VodPlayerCallback instance) {
    // Analytics is set before statistics; neither setter reads the other field, so the order has
    // no effect.
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
    injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
  }

  public static void injectMAnalyticsDataManager(VodPlayerCallback instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }

  public static void injectMStreamStatistics(VodPlayerCallback instance,
      StreamStatistics mStreamStatistics) {
    instance.mStreamStatistics = mStreamStatistics;
  }
}
