/*
 * Sets the six @Inject fields of TVGuidePresenter from providers supplied by the dependency graph.
 * The constructor, or the create factory that only wraps it, keeps one provider per dependency;
 * injectMembers then calls get() on each in turn and hands the value to the matching static inject
 * method. Those methods assign the presenter's package-visible fields directly, which is why the
 * presenter's injected fields are not private and this class sits in the same package.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers and no presenter state, so one instance can fill any number of presenters,
 * asking the providers again on each call.
 */
public final class TVGuidePresenter_MembersInjector implements MembersInjector<TVGuidePresenter> {
    private final javax.inject.Provider<EpgCache> epgCacheProvider;

    private final javax.inject.Provider<UserManagementInteractor> mUserInteractorProvider;

    private final javax.inject.Provider<UserSessionData> mUserSessionProvider;

    private final javax.inject.Provider<MiscInteractor> mMiscInteractorProvider;

    private final javax.inject.Provider<ChannelManagementInteractor> mChannelInteractorProvider;

    private final javax.inject.Provider<OperatorContact> mOperatorContactProvider;

    public TVGuidePresenter_MembersInjector(Provider<EpgCache> epgCacheProvider, Provider<UserManagementInteractor> mUserInteractorProvider, Provider<UserSessionData> mUserSessionProvider, Provider<MiscInteractor> mMiscInteractorProvider, Provider<ChannelManagementInteractor> mChannelInteractorProvider, Provider<OperatorContact> mOperatorContactProvider) {
        this.epgCacheProvider = epgCacheProvider;
        this.mUserInteractorProvider = mUserInteractorProvider;
        this.mUserSessionProvider = mUserSessionProvider;
        this.mMiscInteractorProvider = mMiscInteractorProvider;
        this.mChannelInteractorProvider = mChannelInteractorProvider;
        this.mOperatorContactProvider = mOperatorContactProvider;
    }

    @Override
    public void injectMembers(TVGuidePresenter instance) {
        // Each provider is asked once per call, and whatever it returns is assigned without a null
        // check.
        injectEpgCache(instance, epgCacheProvider.get());
        injectMUserInteractor(instance, mUserInteractorProvider.get());
        injectMUserSession(instance, mUserSessionProvider.get());
        injectMMiscInteractor(instance, mMiscInteractorProvider.get());
        injectMChannelInteractor(instance, mChannelInteractorProvider.get());
        injectMOperatorContact(instance, mOperatorContactProvider.get());
    }

    public static MembersInjector<TVGuidePresenter> create(javax.inject.Provider<EpgCache> epgCacheProvider, javax.inject.Provider<UserManagementInteractor> mUserInteractorProvider, javax.inject.Provider<UserSessionData> mUserSessionProvider, javax.inject.Provider<MiscInteractor> mMiscInteractorProvider, javax.inject.Provider<ChannelManagementInteractor> mChannelInteractorProvider, javax.inject.Provider<OperatorContact> mOperatorContactProvider) {
        return new TVGuidePresenter_MembersInjector(epgCacheProvider, mUserInteractorProvider, mUserSessionProvider, mMiscInteractorProvider, mChannelInteractorProvider, mOperatorContactProvider);
    }

    /**
     * Each static setter writes one dependency into the matching presenter field, so a single
     * field can be set without running the whole injector.
     */
    public static void injectEpgCache(TVGuidePresenter instance, EpgCache epgCache) {
        instance.epgCache = epgCache;
    }

    public static void injectMUserInteractor(TVGuidePresenter instance, UserManagementInteractor mUserInteractor) {
        instance.mUserInteractor = mUserInteractor;
    }

    public static void injectMUserSession(TVGuidePresenter instance, UserSessionData mUserSession) {
        instance.mUserSession = mUserSession;
    }

    public static void injectMMiscInteractor(TVGuidePresenter instance, MiscInteractor mMiscInteractor) {
        instance.mMiscInteractor = mMiscInteractor;
    }

    public static void injectMChannelInteractor(TVGuidePresenter instance, ChannelManagementInteractor mChannelInteractor) {
        instance.mChannelInteractor = mChannelInteractor;
    }

    public static void injectMOperatorContact(TVGuidePresenter instance, OperatorContact mOperatorContact) {
        instance.mOperatorContact = mOperatorContact;
    }
}
