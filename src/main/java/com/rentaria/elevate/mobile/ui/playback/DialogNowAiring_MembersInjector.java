/*
 * Fills the four injected fields of a DialogNowAiring from one provider per field. create and the
 * constructor store the providers, and injectMembers then asks each provider for a value and
 * assigns it through the matching static setter, in the order session data, channel interactor,
 * misc interactor, DVR manager. The static setters can also be called alone to set one field.
 */
package com.rentaria.elevate.mobile.ui.playback;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogNowAiring_MembersInjector implements MembersInjector<DialogNowAiring> {
  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<DvrDataManager> dvrDataManagerProvider;

  /**
   * The providers are stored, not called, so no dependency is created until injectMembers runs.
   */
  public DialogNowAiring_MembersInjector(
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mChannelInteractorProvider = mChannelInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.dvrDataManagerProvider = dvrDataManagerProvider;
  }

  public static MembersInjector<DialogNowAiring> create(
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    return new DialogNowAiring_MembersInjector(
        mUserSessionDataProvider,
        mChannelInteractorProvider,
        mMiscInteractorProvider,
        dvrDataManagerProvider
    );
  }

  @Override
  public void injectMembers(DialogNowAiring instance) {
    // Each provider's get is called again on every injectMembers call, so the instance receives
    // whatever that provider returns at that moment.
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMChannelInteractor(instance, mChannelInteractorProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectDvrDataManager(instance, dvrDataManagerProvider.get());
  }

  public static void injectMUserSessionData(DialogNowAiring instance,
      UserSessionData mUserSessionData) {
    // This direct write works only because the dialog's injected fields have package access and
    // this class sits in the same package.
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMChannelInteractor(DialogNowAiring instance,
      ChannelManagementInteractor mChannelInteractor) {
    instance.mChannelInteractor = mChannelInteractor;
  }

  public static void injectMMiscInteractor(DialogNowAiring instance, MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectDvrDataManager(DialogNowAiring instance, DvrDataManager dvrDataManager) {
    instance.dvrDataManager = dvrDataManager;
  }
}
