/*
 * Sets the package-private mVodDataManager field of VodPresenter from a Provider. create wraps a
 * provider in a new injector. injectMembers asks the provider once per call and passes the value
 * to the static injectMVodDataManager, which does the plain field write and can also be called
 * directly with an instance.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodPresenter_MembersInjector implements MembersInjector<VodPresenter> {

    private final Provider<VodDataManager> mVodDataManagerProvider;

    public VodPresenter_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {
        this.mVodDataManagerProvider = mVodDataManagerProvider;
    }

    public static MembersInjector<VodPresenter> create(
            Provider<VodDataManager> mVodDataManagerProvider) {
        return new VodPresenter_MembersInjector(mVodDataManagerProvider);
    }

    @Override
    public void injectMembers(VodPresenter instance) {
        injectMVodDataManager(instance, mVodDataManagerProvider.get());
    }

    public static void injectMVodDataManager(VodPresenter instance,
            VodDataManager mVodDataManager) {
        instance.mVodDataManager = mVodDataManager;
    }
}
