/*
 * Sets the four injectable fields of a TvStreamHandler from providers. injectMembers asks each
 * provider for a value on every call, in a fixed order, and hands it to the matching static
 * setter. The static setters write the package-private fields directly, which works only because
 * this class lives in the same package as TvStreamHandler.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvStreamHandler_MembersInjector implements MembersInjector<TvStreamHandler> {

    /**
     * Each provider is called once per injectMembers call, so whether instances are shared depends
     * on how the provider was bound.
     */
    private final Provider<BackdoorConfig> mBackdoorConfigProvider;
    private final Provider<ChannelManagementInteractor> mInteractorProvider;
    private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;
    private final Provider<StreamStatistics> mStreamStatisticsProvider;

    public TvStreamHandler_MembersInjector(Provider<BackdoorConfig> backdoorConfigProvider, Provider<ChannelManagementInteractor> interactorProvider, Provider<DeviceManagementInteractor> deviceManagementInteractorProvider, Provider<StreamStatistics> streamStatisticsProvider) {
        this.mBackdoorConfigProvider = backdoorConfigProvider;
        this.mInteractorProvider = interactorProvider;
        this.mDeviceManagementInteractorProvider = deviceManagementInteractorProvider;
        this.mStreamStatisticsProvider = streamStatisticsProvider;
    }

    /**
     * Static factory that does the same as the constructor, taking the providers in the same
     * order: config, channel interactor, device interactor, statistics.
     */
    public static MembersInjector<TvStreamHandler> create(Provider<BackdoorConfig> backdoorConfigProvider, Provider<ChannelManagementInteractor> interactorProvider, Provider<DeviceManagementInteractor> deviceManagementInteractorProvider, Provider<StreamStatistics> streamStatisticsProvider) {
        return new TvStreamHandler_MembersInjector(backdoorConfigProvider, interactorProvider, deviceManagementInteractorProvider, streamStatisticsProvider);
    }

    /**
     * Fields are assigned in declaration order, and no value is checked for null before it is
     * assigned.
     */
    @Override
    public void injectMembers(TvStreamHandler instance) {
        injectMBackdoorConfig(instance, mBackdoorConfigProvider.get());
        injectMInteractor(instance, mInteractorProvider.get());
        injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
        injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
    }

    /**
     * These setters can also be called on their own to set one field without touching the others.
     */
    public static void injectMBackdoorConfig(TvStreamHandler instance, BackdoorConfig mBackdoorConfig) {
        instance.mBackdoorConfig = mBackdoorConfig;
    }

    public static void injectMInteractor(TvStreamHandler instance, ChannelManagementInteractor mInteractor) {
        instance.mInteractor = mInteractor;
    }

    public static void injectMDeviceManagementInteractor(TvStreamHandler instance, DeviceManagementInteractor mDeviceManagementInteractor) {
        instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
    }

    public static void injectMStreamStatistics(TvStreamHandler instance, StreamStatistics mStreamStatistics) {
        instance.mStreamStatistics = mStreamStatistics;
    }
}
