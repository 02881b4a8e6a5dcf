/*
 * Dagger members injector for SettingsPresenter: it keeps one provider for each of its five
 * @Inject fields and, when injectMembers runs, takes a value from each provider and writes it
 * straight into the matching field. The static inject methods let a single field be set on its
 * own, and because they assign package-private fields directly, this class has to sit in the
 * presenter's package.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {

    /**
     * Providers are only stored here; none is asked for a value until injectMembers runs.
     */
    private final Provider<UserAuthInteractor> mUserAuthInteractorProvider;
    private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;
    private final Provider<MiscInteractor> mMiscInteractorProvider;
    private final Provider<AccountAuthenticator> authenticatorProvider;
    private final Provider<EpgCache> mEpgCacheProvider;

    public SettingsPresenter_MembersInjector(Provider<UserAuthInteractor> mUserAuthInteractorProvider,
                                             Provider<UserManagementInteractor> mUserManagementInteractorProvider,
                                             Provider<MiscInteractor> mMiscInteractorProvider,
                                             Provider<AccountAuthenticator> authenticatorProvider,
                                             Provider<EpgCache> epgCacheProvider) {
        this.mUserAuthInteractorProvider = mUserAuthInteractorProvider;
        this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
        this.mMiscInteractorProvider = mMiscInteractorProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.mEpgCacheProvider = epgCacheProvider;
    }

    /**
     * Factory that only forwards the five providers, in the same order, to the constructor.
     */
    public static MembersInjector<SettingsPresenter> create(Provider<UserAuthInteractor> mUserAuthInteractorProvider,
                                                            Provider<UserManagementInteractor> mUserManagementInteractorProvider,
                                                            Provider<MiscInteractor> mMiscInteractorProvider,
                                                            Provider<AccountAuthenticator> authenticatorProvider,
                                                            Provider<EpgCache> mEpgCacheProvider) {
        return new SettingsPresenter_MembersInjector(mUserAuthInteractorProvider,
                mUserManagementInteractorProvider,
                mMiscInteractorProvider,
                authenticatorProvider,
                mEpgCacheProvider);
    }

    @Override
    public void injectMembers(SettingsPresenter instance) {
        // Each provider is queried once per call and its value assigned at once, so whether
        // instances are shared between presenters depends on each provider's scope.
        injectMUserAuthInteractor(instance, mUserAuthInteractorProvider.get());
        injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
        injectMMiscInteractor(instance, mMiscInteractorProvider.get());
        injectAuthenticator(instance, authenticatorProvider.get());
        injectMEpgCache(instance, mEpgCacheProvider.get());
    }

    /**
     * Static setters assign the package-private field directly, with no null check on the value
     * passed.
     */
    public static void injectMUserAuthInteractor(SettingsPresenter instance, UserAuthInteractor mUserAuthInteractor) {
        instance.mUserAuthInteractor = mUserAuthInteractor;
    }

    public static void injectMUserManagementInteractor(SettingsPresenter instance, UserManagementInteractor mUserManagementInteractor) {
        instance.mUserManagementInteractor = mUserManagementInteractor;
    }

    public static void injectMMiscInteractor(SettingsPresenter instance, MiscInteractor mMiscInteractor) {
        instance.mMiscInteractor = mMiscInteractor;
    }

    /**
     * The authenticator set here is what the presenter's constructor reads to obtain the username.
     */
    public static void injectAuthenticator(SettingsPresenter instance, AccountAuthenticator authenticator) {
        instance.authenticator = authenticator;
    }

    public static void injectMEpgCache(SettingsPresenter instance, EpgCache epgCache) {
        instance.mEpgCache = epgCache;
    }
}
