/*
 * Dagger factory for ChannelManagementInteractor. create keeps the live TV and time shift
 * providers, get reads one value from each on every call, and newInstance calls the injected
 * constructor. The factory itself makes a new interactor on every get(), so a single shared
 * instance depends on the component that holds it.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.api.TimeShiftTVService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that passes both services' provider values into a new
 * ChannelManagementInteractor.
 */
public final class ChannelManagementInteractor_Factory implements Factory<ChannelManagementInteractor> {
  private final Provider<LiveTVService> liveTVServiceProvider;

  private final Provider<TimeShiftTVService> timeShiftTVServiceProvider;

  public ChannelManagementInteractor_Factory(Provider<LiveTVService> liveTVServiceProvider,
      Provider<TimeShiftTVService> timeShiftTVServiceProvider) {
    this.liveTVServiceProvider = liveTVServiceProvider;
    this.timeShiftTVServiceProvider = timeShiftTVServiceProvider;
  }

  @Override
  public ChannelManagementInteractor get() {
    // Live TV provider first, time shift provider second, matching the constructor's parameter
    // order.
    return newInstance(liveTVServiceProvider.get(), timeShiftTVServiceProvider.get());
  }

  public static ChannelManagementInteractor_Factory create(
      Provider<LiveTVService> liveTVServiceProvider,
      Provider<TimeShiftTVService> timeShiftTVServiceProvider) {
    return new ChannelManagementInteractor_Factory(liveTVServiceProvider, timeShiftTVServiceProvider);
  }

  public static ChannelManagementInteractor newInstance(LiveTVService liveTVService,
      TimeShiftTVService timeShiftTVService) {
    return new ChannelManagementInteractor(liveTVService, timeShiftTVService);
  }
}
