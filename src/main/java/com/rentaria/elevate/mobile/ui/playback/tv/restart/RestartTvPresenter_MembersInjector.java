/*
 * Sets the three injected fields of RestartTvPresenter from providers. injectMembers takes one
 * value from each provider on every call and stores it through the static inject methods, which
 * write the presenter's package-private fields directly.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field; the providers are fixed at construction.
 */
public final class RestartTvPresenter_MembersInjector implements MembersInjector<RestartTvPresenter> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  public RestartTvPresenter_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
  }

  /**
   * Static factory that returns a new injector over the same three providers, in the same argument
   * order as the constructor.
   */
  public static MembersInjector<RestartTvPresenter> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    return new RestartTvPresenter_MembersInjector(mChannelManagementInteractorProvider, mUserSessionDataProvider, mMiscInteractorProvider);
  }

  @Override
  public void injectMembers(RestartTvPresenter instance) {
    // Asks each provider once per injection, in the order channel management, session data, misc;
    // the result depends on what each provider returns.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
  }

  /**
   * Static, so callers can set this single field without building an injector.
   */
  public static void injectMChannelManagementInteractor(RestartTvPresenter instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserSessionData(RestartTvPresenter instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMMiscInteractor(RestartTvPresenter instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }
}
