/*
 * Writes a VodDataManager from a Provider into the package-private mVodDataManager field of
 * VodProgressHandler. create builds an injector around the provider. injectMembers asks the
 * provider on each call and passes the value to the static injectMVodDataManager, which does the
 * field assignment and can be used directly on an existing instance.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VodProgressHandler_MembersInjector implements MembersInjector<VodProgressHandler> {

    private final Provider<VodDataManager> mVodDataManagerProvider;

    public VodProgressHandler_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {
        this.mVodDataManagerProvider = mVodDataManagerProvider;
    }

    public static MembersInjector<VodProgressHandler> create(
            Provider<VodDataManager> mVodDataManagerProvider) {
        return new VodProgressHandler_MembersInjector(mVodDataManagerProvider);
    }

    @Override
    public void injectMembers(VodProgressHandler instance) {
        injectMVodDataManager(instance, mVodDataManagerProvider.get());
    }

    public static void injectMVodDataManager(VodProgressHandler instance,
            VodDataManager mVodDataManager) {
        instance.mVodDataManager = mVodDataManager;
    }
}
