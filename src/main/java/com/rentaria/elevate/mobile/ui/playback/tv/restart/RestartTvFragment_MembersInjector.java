/*
 * Fills RestartTvFragment's three @Inject fields (OperatorContact, UserManagementInteractor and
 * AnalyticsDataManager) from Dagger providers. injectMembers takes one instance from each provider
 * and writes it through the static helpers, which assign the package-visible fields directly. This
 * works only because the helpers share the fragment's package.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RestartTvFragment_MembersInjector implements MembersInjector<RestartTvFragment> {
    private final Provider<OperatorContact> mOperatorContactProvider;
    private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;
    private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

    public RestartTvFragment_MembersInjector(Provider<OperatorContact> mOperatorContactProvider, Provider<UserManagementInteractor> mUserManagementInteractorProvider, Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
        this.mOperatorContactProvider = mOperatorContactProvider;
        this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
        this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
    }

    /**
     * Static factory that builds the injector from the same three providers as the constructor.
     */
    public static MembersInjector<RestartTvFragment> create(Provider<OperatorContact> mOperatorContactProvider, Provider<UserManagementInteractor> mUserManagementInteractorProvider, Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
        return new RestartTvFragment_MembersInjector(mOperatorContactProvider, mUserManagementInteractorProvider, mAnalyticsDataManagerProvider);
    }

    @Override
    public void injectMembers(RestartTvFragment instance) {
        // Each provider is queried once per injectMembers call, and the three assignments do not
        // depend on each other's order.
        injectMOperatorContact(instance, mOperatorContactProvider.get());
        injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
        injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
    }

    public static void injectMOperatorContact(RestartTvFragment instance, OperatorContact mOperatorContact) {
        // Direct field assignment, so the value seen here replaces any earlier one on the
        // instance.
        instance.mOperatorContact = mOperatorContact;
    }

    public static void injectMUserManagementInteractor(RestartTvFragment instance, UserManagementInteractor mUserManagementInteractor) {
        instance.mUserManagementInteractor = mUserManagementInteractor;
    }

    public static void injectMAnalyticsDataManager(RestartTvFragment instance, AnalyticsDataManager mAnalyticsDataManager) {
        instance.mAnalyticsDataManager = mAnalyticsDataManager;
    }
}
