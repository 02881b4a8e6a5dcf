/*
 * Fills the five dependency fields of a DvrStreamHandler from Dagger providers. The constructor or
 * create stores one Provider per field. injectMembers then calls get on each provider in turn and
 * passes the value to a static setter that writes the field directly, so those fields must be
 * accessible from this package. The static setters can also be called on their own to set a single
 * field without going through the providers.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvrStreamHandler_MembersInjector implements MembersInjector<DvrStreamHandler> {
  private final Provider<BackdoorConfig> mBackdoorConfigProvider;

  private final Provider<ChannelManagementInteractor> mInteractorProvider;

  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<StreamStatistics> mStreamStatisticsProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs, and then get is
   * called again for every instance injected.
   */
  public DvrStreamHandler_MembersInjector(Provider<BackdoorConfig> mBackdoorConfigProvider,
      Provider<ChannelManagementInteractor> mInteractorProvider,
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    this.mBackdoorConfigProvider = mBackdoorConfigProvider;
    this.mInteractorProvider = mInteractorProvider;
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mStreamStatisticsProvider = mStreamStatisticsProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor, returned through the
   * MembersInjector interface type.
   */
  public static MembersInjector<DvrStreamHandler> create(
      Provider<BackdoorConfig> mBackdoorConfigProvider,
      Provider<ChannelManagementInteractor> mInteractorProvider,
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<StreamStatistics> mStreamStatisticsProvider) {
    return new DvrStreamHandler_MembersInjector(mBackdoorConfigProvider, mInteractorProvider,
        mDeviceManagementInteractorProvider, mDvrDataManagerProvider, mStreamStatisticsProvider);
  }

  @Override
  public void injectMembers(DvrStreamHandler instance) {
    // The fields are set in declaration order, one get call each. If a provider throws, the fields
    // before it are already set and the ones after it stay untouched.
    injectMBackdoorConfig(instance, mBackdoorConfigProvider.get());
    injectMInteractor(instance, mInteractorProvider.get());
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument is stored as is. The other four
   * setters below work the same way.
   */
  public static void injectMBackdoorConfig(DvrStreamHandler instance,
      BackdoorConfig mBackdoorConfig) {
    instance.mBackdoorConfig = mBackdoorConfig;
  }

  public static void injectMInteractor(DvrStreamHandler instance,
      ChannelManagementInteractor mInteractor) {
    instance.mInteractor = mInteractor;
  }

  public static void injectMDeviceManagementInteractor(DvrStreamHandler instance,
      DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }

  public static void injectMDvrDataManager(DvrStreamHandler instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMStreamStatistics(DvrStreamHandler instance,
      StreamStatistics mStreamStatistics) {
    instance.mStreamStatistics = mStreamStatistics;
  }
}
