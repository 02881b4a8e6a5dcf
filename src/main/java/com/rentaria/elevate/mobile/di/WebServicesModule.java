/*
 * Exposes the remote API interfaces to dependency injection. Each @Provides method takes the
 * Retrofit selected by its @Named qualifier and returns the proxy that Retrofit.create builds for
 * one interface. Five names are used: retrofitPortal, retrofitMsp, retrofitNdvr, retrofitAer and
 * retrofitMuss. The base URL and HTTP client behind a service therefore follow from the name it
 * asks for. @Singleton means each service is created once per component and then shared.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.api.api.AnalyticsService;
import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.api.MiscOCPService;
import com.rentaria.elevate.mobile.api.api.MussService;
import com.rentaria.elevate.mobile.api.api.TimeShiftTVService;
import com.rentaria.elevate.mobile.api.api.UserManagementService;
import com.rentaria.elevate.mobile.api.api.VodService;
import com.rentaria.elevate.mobile.api.api.portal.DeviceManagementService;
import com.rentaria.elevate.mobile.api.api.portal.MsoService;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * Each qualifier used here must be bound to a Retrofit in the same component, or Dagger reports a
 * missing binding when the graph is built.
 */
@dagger.Module
public class WebServicesModule {
    //--------------------------------Elevate Portal Services--------------------------------//
    @Provides
    @Singleton
    public MsoService msoService(@Named("retrofitPortal") Retrofit r) {
        // Retrofit.create returns a dynamic proxy for the interface and throws
        // IllegalArgumentException if the class passed in is not an interface.
        return r.create(MsoService.class);
    }

    @Provides
    @Singleton
    public DeviceManagementService deviceManagementService(@Named("retrofitPortal") Retrofit r) {
        return r.create(DeviceManagementService.class);
    }

    //--------------------------------Elevate MSP Services--------------------------------//

    @Provides
    @Singleton
    public AuthService authService(@Named("retrofitMsp") Retrofit r) {
        return r.create(AuthService.class);
    }

    @Provides
    @Singleton
    public UserManagementService userManagementService(@Named("retrofitMsp") Retrofit r) {
        return r.create(UserManagementService.class);
    }

    @Provides
    @Singleton
    public LiveTVService liveTVService(@Named("retrofitMsp") Retrofit r) {
        return r.create(LiveTVService.class);
    }

    @Provides
    @Singleton
    public TimeShiftTVService timeShiftTVService(@Named("retrofitMsp") Retrofit r) {
        return r.create(TimeShiftTVService.class);
    }

    @Provides
    @Singleton
    public MiscOCPService miscOCPService(@Named("retrofitMsp") Retrofit r) {
        return r.create(MiscOCPService.class);
    }
    //--------------------------------Ndvr Services--------------------------------//

    @Provides
    @Singleton
    public DvrService ndvrService(@Named("retrofitNdvr") Retrofit r) {
        return r.create(DvrService.class);
    }

    /**
     * Placed under the Ndvr heading, but it takes retrofitMsp, so VOD requests use the MSP
     * Retrofit and not the Ndvr one.
     */
    @Provides
    @Singleton
    public VodService vodService(@Named("retrofitMsp") Retrofit r) {
        return r.create(VodService.class);
    }

    /**
     * The only method here that takes retrofitAer; the factory in
     * WebServicesModule_AnalyticsServiceFactory calls it.
     */
    @Provides
    @Singleton
    public AnalyticsService analyticsService(@Named("retrofitAer") Retrofit r) {
        return r.create(AnalyticsService.class);
    }

    /**
     * The only method here that takes retrofitMuss.
     */
    @Provides
    @Singleton
    public MussService mussService(@Named("retrofitMuss") Retrofit r) {
        return r.create(MussService.class);
    }
}
