/*
 * Injects the single OperatorContact field of HelpPresenter. The stored provider is queried in
 * injectMembers each time a presenter is injected. The static injectMOperatorContact assigns the
 * package-private field directly, which also lets a caller set a contact without going through a
 * provider.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HelpPresenter_MembersInjector implements MembersInjector<HelpPresenter> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  public HelpPresenter_MembersInjector(Provider<OperatorContact> mOperatorContactProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  public static MembersInjector<HelpPresenter> create(
      Provider<OperatorContact> mOperatorContactProvider) {
    return new HelpPresenter_MembersInjector(mOperatorContactProvider);
  }

  @Override
  public void injectMembers(HelpPresenter instance) {
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  public static void injectMOperatorContact(HelpPresenter instance,
      OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
