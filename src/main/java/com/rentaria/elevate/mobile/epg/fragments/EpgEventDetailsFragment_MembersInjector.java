/*
 * Fills five dependency fields of an EpgEventDetailsFragment from Dagger providers. The
 * constructor and create() keep one provider per field. Each injectMembers call asks every
 * provider for a value once and passes it to the matching static setter. The setters write
 * straight into the fragment's fields, so those fields must be visible from this package and not
 * private.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpgEventDetailsFragment_MembersInjector
        implements MembersInjector<EpgEventDetailsFragment> {
  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<UserSessionData> mUserSessionProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  /**
   * Providers are kept instead of values, so each injectMembers call gets whatever instance its
   * provider hands out at that moment.
   */
  public EpgEventDetailsFragment_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    this.mChannelInteractorProvider = mChannelInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserSessionProvider = mUserSessionProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  public static MembersInjector<EpgEventDetailsFragment> create(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    return new EpgEventDetailsFragment_MembersInjector(
        mChannelInteractorProvider,
        mMiscInteractorProvider,
        mUserSessionProvider,
        mDvrDataManagerProvider,
        mOperatorContactProvider);
  }

  /**
   * Fields are filled in a fixed order: channel interactor, misc interactor, user session, DVR
   * data manager, operator contact. If a provider throws, the fields after it keep their earlier
   * values.
   */
  @Override
  public void injectMembers(EpgEventDetailsFragment instance) {
    injectMChannelInteractor(instance, mChannelInteractorProvider.get());
    injectMMiscInteractor(instance, mMiscInteractorProvider.get());
    injectMUserSession(instance, mUserSessionProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  /**
   * The static setters take a ready value, so one field can be set without going through a
   * provider.
   */
  public static void injectMChannelInteractor(
      EpgEventDetailsFragment instance, ChannelManagementInteractor mChannelInteractor) {
    instance.mChannelInteractor = mChannelInteractor;
  }

  public static void injectMMiscInteractor(
      EpgEventDetailsFragment instance, MiscInteractor mMiscInteractor) {
    instance.mMiscInteractor = mMiscInteractor;
  }

  public static void injectMUserSession(
      EpgEventDetailsFragment instance, UserSessionData mUserSession) {
    instance.mUserSession = mUserSession;
  }

  public static void injectMDvrDataManager(
      EpgEventDetailsFragment instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMOperatorContact(
      EpgEventDetailsFragment instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
