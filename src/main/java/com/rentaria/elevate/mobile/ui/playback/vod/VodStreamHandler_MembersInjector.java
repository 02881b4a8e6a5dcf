/*
 * Dagger member injector for VodStreamHandler. It holds one provider per injected field: backdoor
 * config, device management interactor, VOD data manager and stream statistics. injectMembers
 * pulls a value from each provider and assigns it to the handler's package-visible field. The
 * static per-field methods let callers set a single dependency directly without a provider.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodStreamHandler_MembersInjector implements MembersInjector<VodStreamHandler> {
  private final Provider<BackdoorConfig> mBackdoorConfigProvider;

  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  private final Provider<StreamStatistics> mStreamStatisticsProvider;

  /**
   * Providers are only stored here; no value is fetched until injectMembers runs.
   */
  public VodStreamHandler_MembersInjector(Provider<BackdoorConfig> mBackdoorConfigProvider,
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    this.mBackdoorConfigProvider = mBackdoorConfigProvider;
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mStreamStatisticsProvider = mStreamStatisticsProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<VodStreamHandler> create(
      Provider<BackdoorConfig> mBackdoorConfigProvider,
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    return new VodStreamHandler_MembersInjector(mBackdoorConfigProvider,
        mDeviceManagementInteractorProvider, mVodDataManagerProvider, mStreamStatisticsProvider);
  }

  @Override
  public void injectMembers(VodStreamHandler instance) {
    // Assigns backdoor config, interactor, data manager and statistics in that order, each from a
    // fresh provider.get() call. Provider scope decides whether instances are shared.
    injectMBackdoorConfig(instance, mBackdoorConfigProvider.get());
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
  }

  public static void injectMBackdoorConfig(VodStreamHandler instance,
      BackdoorConfig mBackdoorConfig) {
    // Direct assignment with no null check, so a null argument leaves the field null.
    instance.mBackdoorConfig = mBackdoorConfig;
  }

  public static void injectMDeviceManagementInteractor(VodStreamHandler instance,
      DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }

  public static void injectMVodDataManager(VodStreamHandler instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMStreamStatistics(VodStreamHandler instance,
      StreamStatistics mStreamStatistics) {
    instance.mStreamStatistics = mStreamStatistics;
  }
}
