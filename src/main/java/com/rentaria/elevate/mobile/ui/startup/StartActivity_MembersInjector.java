/*
 * Sets the MsoInteractor field of a StartActivity from a provider. injectMembers takes a value
 * from the provider on each call and hands it to the static helper, which assigns it.
 */
package com.rentaria.elevate.mobile.ui.startup;

import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<MsoInteractor> mMsoInteractorProvider;

  public StartActivity_MembersInjector(Provider<MsoInteractor> mMsoInteractorProvider) {
    this.mMsoInteractorProvider = mMsoInteractorProvider;
  }

  public static MembersInjector<StartActivity> create(Provider<MsoInteractor> mMsoInteractorProvider) {
    return new StartActivity_MembersInjector(mMsoInteractorProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    injectMMsoInteractor(instance, mMsoInteractorProvider.get());
  }

  /**
   * Writes the field directly. This works because mMsoInteractor is package-private and this class
   * is in the same package.
   */
  public static void injectMMsoInteractor(StartActivity instance, MsoInteractor mMsoInteractor) {
    instance.mMsoInteractor = mMsoInteractor;
  }
}
