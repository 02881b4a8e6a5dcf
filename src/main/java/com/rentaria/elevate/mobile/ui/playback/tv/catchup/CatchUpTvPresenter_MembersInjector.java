/*
 * Dagger members injector that fills the three @Inject fields of CatchUpTvPresenter from
 * providers. injectMembers calls get() on each provider in turn and assigns each result directly
 * to the matching package-private field. The static create factory and the per-field static
 * setters let a component either build an injector or set single fields itself.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatchUpTvPresenter_MembersInjector implements MembersInjector<CatchUpTvPresenter> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  public CatchUpTvPresenter_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
  }

  public static MembersInjector<CatchUpTvPresenter> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    return new CatchUpTvPresenter_MembersInjector(
        mChannelManagementInteractorProvider, mUserSessionDataProvider, mMiscInteractorProvider);
  }

  @Override
  public void injectMembers(CatchUpTvPresenter instance) {
    // The fields are set in a fixed order: channel management interactor, user session data, then
    // misc interactor.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    // All three must be set before goSelectedChannel or loadAsset run, since both pass these
    // fields to GetUserMediaInfo.
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
  }

  /**
   * Each setter writes one field and does no null check on the value.
   */
  public static void injectMChannelManagementInteractor(CatchUpTvPresenter instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserSessionData(CatchUpTvPresenter instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMMiscInteractor(CatchUpTvPresenter instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }
}
