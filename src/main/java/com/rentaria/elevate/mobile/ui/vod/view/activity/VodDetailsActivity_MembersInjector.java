/*
 * Assigns VodDetailsActivity's two injected fields from providers. injectMembers pulls one value
 * from each Provider and hands it to the matching static setter, which writes the package-visible
 * field directly.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodDetailsActivity_MembersInjector implements MembersInjector<VodDetailsActivity> {
    private final Provider<VodDataManager> mVodDataManagerProvider;

    private final Provider<OperatorContact> mOperatorContactProvider;

    public VodDetailsActivity_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider, Provider<OperatorContact> mOperatorContactProvider) {

        this.mVodDataManagerProvider = mVodDataManagerProvider;
        this.mOperatorContactProvider = mOperatorContactProvider;
    }

    public static MembersInjector<VodDetailsActivity> create(Provider<VodDataManager> mVodDataManagerProvider, Provider<OperatorContact> mOperatorContactProvider) {
        return new VodDetailsActivity_MembersInjector(mVodDataManagerProvider, mOperatorContactProvider);
    }

    @Override
    public void injectMembers(VodDetailsActivity instance) {
        // Each call asks both providers again, so whether the same instances come back depends on
        // how those providers are scoped.
        injectMVodDataManager(instance, mVodDataManagerProvider.get());
        injectMOperatorContact(instance, mOperatorContactProvider.get());
    }

    /**
     * Static, so a single field can be set without an injector instance. It must live in the
     * activity's package because the field is package-private.
     */
    public static void injectMVodDataManager(VodDetailsActivity instance, VodDataManager mVodDataManager) {
        instance.mVodDataManager = mVodDataManager;
    }

    public static void injectMOperatorContact(VodDetailsActivity instance, OperatorContact mOperatorContact) {
        instance.mOperatorContact = mOperatorContact;
    }
}
