/*
 * Fills the three @Inject fields of PresenterTvPlayer from javax.inject Providers, following
 * Dagger's MembersInjector contract. The providers are kept from construction. injectMembers takes
 * one value from each, in the order channel interactor, user session data, misc interactor, and
 * writes it with the matching static setter. The presenter asks the app component to inject it
 * inside its constructor, right after super.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterTvPlayer_MembersInjector implements MembersInjector<PresenterTvPlayer> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  public PresenterTvPlayer_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
  }

  public static MembersInjector<PresenterTvPlayer> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    return new PresenterTvPlayer_MembersInjector(mChannelManagementInteractorProvider, mUserSessionDataProvider, mMiscInteractorProvider);
  }

  /**
   * Calls get once on each provider per injection. Repeating it replaces the fields with new
   * results.
   */
  @Override
  public void injectMembers(PresenterTvPlayer instance) {
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    }

  public static void injectMChannelManagementInteractor(PresenterTvPlayer instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  /**
   * Assigns the package-visible field directly. The presenter passes this value into every
   * GetUserMediaInfo request it builds.
   */
  public static void injectMUserSessionData(PresenterTvPlayer instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMMiscInteractor(PresenterTvPlayer instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }
}
