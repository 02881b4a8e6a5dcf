/*
 * Dagger members injector for BrandingUtil. create wraps a provider of UserManagementInteractor.
 * On each call, injectMembers takes one instance from that provider and writes it into the
 * target's mUserManagementInteractor field.
 */
package com.rentaria.elevate.mobile.utils.branding;

import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrandingUtil_MembersInjector implements MembersInjector<BrandingUtil> {
    private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

    public BrandingUtil_MembersInjector(
            Provider<UserManagementInteractor> mUserManagementInteractorProvider) {
        this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    }

    public static MembersInjector<BrandingUtil> create(
            Provider<UserManagementInteractor> mUserManagementInteractorProvider) {
        return new BrandingUtil_MembersInjector(mUserManagementInteractorProvider);
    }

    @Override
    public void injectMembers(BrandingUtil instance) {
        // get is called once per injection, so whether targets share an instance depends on how
        // the provider is scoped.
        injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    }

    public static void injectMUserManagementInteractor(
            BrandingUtil instance, UserManagementInteractor mUserManagementInteractor) {
        // This direct field write works because the field has package access and this class is in
        // the same package.
        instance.mUserManagementInteractor = mUserManagementInteractor;
    }
}
