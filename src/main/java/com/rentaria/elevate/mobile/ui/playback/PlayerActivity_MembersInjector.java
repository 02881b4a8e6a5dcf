/*
 * Fills PlayerActivity's injected AnalyticsDataManager field. injectMembers asks the Provider for
 * a value on every call and passes it to the static injectMAnalyticsDataManager, which writes
 * straight into the field, so that field must stay visible within the package. create and the
 * constructor only store the Provider.
 */
package com.rentaria.elevate.mobile.ui.playback;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  public PlayerActivity_MembersInjector(Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new PlayerActivity_MembersInjector(mAnalyticsDataManagerProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
  }

  public static void injectMAnalyticsDataManager(PlayerActivity instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
