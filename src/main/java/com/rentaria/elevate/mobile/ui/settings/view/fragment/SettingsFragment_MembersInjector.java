/*
 * Dagger member injector for SettingsFragment: it holds a provider of UserSessionData and, on
 * injectMembers, takes one value from it and assigns it to the fragment's package-visible
 * mSessionData field. create and the constructor only wrap the provider, while injectMSessionData
 * sets the field directly.
 */
package com.rentaria.elevate.mobile.ui.settings.view.fragment;

import com.rentaria.elevate.mobile.authentication.UserSessionData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<UserSessionData> mSessionDataProvider;

  public SettingsFragment_MembersInjector(Provider<UserSessionData> mSessionDataProvider) {
    this.mSessionDataProvider = mSessionDataProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<UserSessionData> mSessionDataProvider) {
    return new SettingsFragment_MembersInjector(mSessionDataProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectMSessionData(instance, mSessionDataProvider.get());
  }

  public static void injectMSessionData(SettingsFragment instance, UserSessionData mSessionData) {
    instance.mSessionData = mSessionData;
  }
}
