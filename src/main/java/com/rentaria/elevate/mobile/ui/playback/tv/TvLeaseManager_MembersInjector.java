/*
 * Dagger members injector for TvLeaseManager. It holds a provider for ChannelManagementInteractor,
 * and injectMembers pulls one instance and assigns it straight to the target's package-visible
 * field, which this same-package class can reach.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TvLeaseManager_MembersInjector implements MembersInjector<TvLeaseManager> {

    private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

    public TvLeaseManager_MembersInjector(Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider) {
        this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    }

    public static MembersInjector<TvLeaseManager> create(Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider) {
        return new TvLeaseManager_MembersInjector(mChannelManagementInteractorProvider);
    }

    @Override
    public void injectMembers(TvLeaseManager instance) {
        // Each call asks the provider again. Whether instances are shared across managers depends
        // on the provider's binding scope.
        injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    }

    public static void injectMChannelManagementInteractor(TvLeaseManager instance, ChannelManagementInteractor mChannelManagementInteractor) {
        instance.mChannelManagementInteractor = mChannelManagementInteractor;
    }
}
