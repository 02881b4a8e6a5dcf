/*
 * Dagger members injector for HelpFragment. Each call to injectMembers takes a value from the
 * OperatorContact Provider and passes it to the static helper, which assigns it straight to the
 * fragment's mOperatorContact field.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelpFragment_MembersInjector implements MembersInjector<HelpFragment> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  public HelpFragment_MembersInjector(Provider<OperatorContact> mOperatorContactProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  public static MembersInjector<HelpFragment> create(
      Provider<OperatorContact> mOperatorContactProvider) {
    return new HelpFragment_MembersInjector(mOperatorContactProvider);
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    // Asks the provider for a value on every injection. Whether that value is new or shared
    // depends on the provider's binding.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  public static void injectMOperatorContact(
      HelpFragment instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
