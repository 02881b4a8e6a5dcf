/*
 * Sets the presenter's interactor field from a provider by direct assignment, which needs
 * mMsoInteractor to be non-private. injectMembers asks the provider on every call, so whether
 * instances are shared depends on how the provider is scoped.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OperatorSelectionPresenter_MembersInjector implements MembersInjector<OperatorSelectionPresenter> {
  private final Provider<MsoInteractor> mMsoInteractorProvider;

  public OperatorSelectionPresenter_MembersInjector(Provider<MsoInteractor> mMsoInteractorProvider) {
    this.mMsoInteractorProvider = mMsoInteractorProvider;
  }

  public static MembersInjector<OperatorSelectionPresenter> create(
      Provider<MsoInteractor> mMsoInteractorProvider) {
    return new OperatorSelectionPresenter_MembersInjector(mMsoInteractorProvider);
  }

  @Override
  public void injectMembers(OperatorSelectionPresenter instance) {
    injectMMsoInteractor(instance, mMsoInteractorProvider.get());
  }

  public static void injectMMsoInteractor(
      OperatorSelectionPresenter instance, MsoInteractor mMsoInteractor) {
    instance.mMsoInteractor = mMsoInteractor;
  }
}
