/*
 * Sets the four @Inject fields of a RestartStreamHandler from Dagger providers. injectMembers
 * takes a value from each provider and assigns it through static setters, in the order backdoor
 * config, channel interactor, device interactor, stream statistics. The static setters write the
 * fields directly, which works because the handler's fields are package-visible in the same
 * package.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field; create builds an instance from all four providers.
 */
public final class RestartStreamHandler_MembersInjector implements MembersInjector<RestartStreamHandler> {
    private final Provider<BackdoorConfig> mBackdoorConfigProvider;

    private final Provider<ChannelManagementInteractor> mInteractorProvider;

    private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

    private final Provider<StreamStatistics> mStreamStatisticsProvider;

    public RestartStreamHandler_MembersInjector(Provider<BackdoorConfig> mBackdoorConfigProvider, Provider<ChannelManagementInteractor> mInteractorProvider, Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider, Provider<StreamStatistics> mStreamStatisticsProvider) {  
        this.mBackdoorConfigProvider = mBackdoorConfigProvider;
        this.mInteractorProvider = mInteractorProvider;
        this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
        this.mStreamStatisticsProvider = mStreamStatisticsProvider;
    }

    public static MembersInjector<RestartStreamHandler> create(Provider<BackdoorConfig> mBackdoorConfigProvider, Provider<ChannelManagementInteractor> mInteractorProvider, Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider, Provider<StreamStatistics> mStreamStatisticsProvider) {  
        return new RestartStreamHandler_MembersInjector(mBackdoorConfigProvider, mInteractorProvider, mDeviceManagementInteractorProvider, mStreamStatisticsProvider);
    }

    /**
     * Each call asks every provider for a value again, so whether instances are shared across
     * handlers depends on how each provider is scoped.
     */
    @Override
    public void injectMembers(RestartStreamHandler instance) {  
        injectMBackdoorConfig(instance, mBackdoorConfigProvider.get());
        injectMInteractor(instance, mInteractorProvider.get());
        injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
        injectMStreamStatistics(instance, mStreamStatisticsProvider.get());
    }

    /**
     * Single-field setter; it lets a caller assign one dependency without touching the other
     * three, and the other static setters below work the same way for their fields.
     */
    public static void injectMBackdoorConfig(RestartStreamHandler instance, BackdoorConfig mBackdoorConfig) {  
        instance.mBackdoorConfig = mBackdoorConfig;
    }

    public static void injectMInteractor(RestartStreamHandler instance, ChannelManagementInteractor mInteractor) {  
        instance.mInteractor = mInteractor;
    }

    public static void injectMDeviceManagementInteractor(RestartStreamHandler instance, DeviceManagementInteractor mDeviceManagementInteractor) {  
        instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
    }

    public static void injectMStreamStatistics(RestartStreamHandler instance, StreamStatistics mStreamStatistics) {  
        instance.mStreamStatistics = mStreamStatistics;
    }
}
