/*
 * Sets BrowseVodFragment's data manager from a Provider. injectMembers takes one value per call
 * and passes it to the static setter, which writes the package-visible field.
 */
package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowseVodFragment_MembersInjector implements MembersInjector<BrowseVodFragment> {
    private final Provider<VodDataManager> mVodDataManagerProvider;

    public BrowseVodFragment_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {

        this.mVodDataManagerProvider = mVodDataManagerProvider;
    }

    public static MembersInjector<BrowseVodFragment> create(Provider<VodDataManager> mVodDataManagerProvider) {
        return new BrowseVodFragment_MembersInjector(mVodDataManagerProvider);
    }

    @Override
    public void injectMembers(BrowseVodFragment instance) {
        // A new value is requested on every injection, so instance sharing depends on the
        // provider's scope.
        injectMVodDataManager(instance, mVodDataManagerProvider.get());
    }

    public static void injectMVodDataManager(BrowseVodFragment instance, VodDataManager mVodDataManager) {
        instance.mVodDataManager = mVodDataManager;
    }
}
