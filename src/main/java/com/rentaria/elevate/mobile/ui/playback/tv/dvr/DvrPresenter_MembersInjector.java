/*
 * Fills the three injected fields of DvrPresenter from providers. injectMembers calls get() on
 * each provider once per call and assigns them in a fixed order: channel management interactor,
 * then user session data, then the misc interactor. Each static helper sets one field and can be
 * used on its own. DvrPresenter starts this through the app component in its constructor, before
 * it creates its lease manager.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvrPresenter_MembersInjector implements MembersInjector<DvrPresenter> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  /**
   * Stores the providers only; no provider is called until injectMembers runs.
   */
  public DvrPresenter_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
  }

  public static MembersInjector<DvrPresenter> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<MiscInteractor> mMiscInteractorProvider) {
    // Same as calling the constructor; it exists as a static factory.
    return new DvrPresenter_MembersInjector(mChannelManagementInteractorProvider, mUserSessionDataProvider, mMiscInteractorProvider);
  }

  @Override
  public void injectMembers(DvrPresenter instance) {
    // Each get() runs once per injected presenter, so whether presenters share instances depends
    // on each provider's scope.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
  }

  public static void injectMChannelManagementInteractor(DvrPresenter instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    // Writes the package-private field directly, which is why this class sits in the same package
    // as DvrPresenter.
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserSessionData(DvrPresenter instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMMiscInteractor(DvrPresenter instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }
}
