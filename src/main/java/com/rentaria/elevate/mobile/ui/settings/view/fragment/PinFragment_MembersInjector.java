/*
 * Assigns PinFragment's OperatorContact field from a Provider. injectMembers asks the provider for
 * a value on each call and passes it to the static injectMOperatorContact, which writes the
 * package-visible field directly. create is a static factory that takes the provider.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinFragment_MembersInjector implements MembersInjector<PinFragment> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  public PinFragment_MembersInjector(Provider<OperatorContact> mOperatorContactProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  public static MembersInjector<PinFragment> create(
      Provider<OperatorContact> mOperatorContactProvider) {
    return new PinFragment_MembersInjector(mOperatorContactProvider);
  }

  @Override
  public void injectMembers(PinFragment instance) {
    // The provider is queried once per injected instance; whether that returns a new object
    // depends on its binding.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  public static void injectMOperatorContact(PinFragment instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
