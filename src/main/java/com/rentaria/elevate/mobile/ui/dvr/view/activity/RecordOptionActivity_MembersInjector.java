/*
 * Fills the five injectable fields of RecordOptionActivity: the channel-management and misc
 * interactors, user session data, operator contact and DvrDataManager. The constructor and create
 * keep one provider per field. injectMembers asks each provider for a value and passes it to the
 * matching static setter. Because the static setters write the fields directly, other code, such
 * as a subclass's injector, can call them too.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordOptionActivity_MembersInjector implements MembersInjector<RecordOptionActivity> {
  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserSessionData> mUserSessionDataProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  /**
   * Providers are only stored here; nothing is fetched until injectMembers runs, so the values are
   * obtained for each activity that is injected.
   */
  public RecordOptionActivity_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserSessionDataProvider = mUserSessionDataProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  /**
   * Static factory equivalent to calling the constructor with the same arguments in the same
   * order.
   */
  public static MembersInjector<RecordOptionActivity> create(
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserSessionData> mUserSessionDataProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new RecordOptionActivity_MembersInjector(
        mChannelManagementInteractorProvider,
        mUserSessionDataProvider,
        mOperatorContactProvider,
        mMiscInteractorProvider,
        mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(RecordOptionActivity instance) {
    // Each setter writes one field and none reads another, so all five fields are set once this
    // returns, whatever the order.
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserSessionData(instance, mUserSessionDataProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  /**
   * Each static setter assigns its field without checks, so a null returned by a provider is
   * stored as null.
   */
  public static void injectMChannelManagementInteractor(RecordOptionActivity instance,
      ChannelManagementInteractor mChannelManagementInteractor) {
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserSessionData(RecordOptionActivity instance,
      UserSessionData mUserSessionData) {
    instance.mUserSessionData = mUserSessionData;
  }

  public static void injectMOperatorContact(RecordOptionActivity instance,
      OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMMiscInteractor(RecordOptionActivity instance,
      MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMDvrDataManager(RecordOptionActivity instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
