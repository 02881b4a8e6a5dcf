/*
 * Dagger members injector that fills the injected fields of DetailsRecordingFragment, holding one
 * provider for each field. injectMembers first passes the instance to the base class injector to
 * set five members. It then sets the DvrDataManager and OperatorContact fields declared in this
 * class from a second, separate pair of providers.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.fragments.EpgEventDetailsFragment_MembersInjector;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailsRecordingFragment_MembersInjector
    implements MembersInjector<DetailsRecordingFragment> {
  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;

  private final Provider<MiscInteractor> mMiscInteractorProvider;

  private final Provider<UserSessionData> mUserSessionProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  /**
   * This second pair of providers feeds the fields declared in DetailsRecordingFragment, while the
   * first pair goes to the base class injector.
   */
  private final Provider<DvrDataManager> mDvrDataManagerProvider2;

  private final Provider<OperatorContact> mOperatorContactProvider2;

  public DetailsRecordingFragment_MembersInjector(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider2,
      Provider<OperatorContact> mOperatorContactProvider2) {
    this.mChannelInteractorProvider = mChannelInteractorProvider;
    this.mMiscInteractorProvider = mMiscInteractorProvider;
    this.mUserSessionProvider = mUserSessionProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mDvrDataManagerProvider2 = mDvrDataManagerProvider2;
    this.mOperatorContactProvider2 = mOperatorContactProvider2;
  }

  /**
   * Factory that wraps the seven providers in a new injector, keeping the same order as the
   * constructor.
   */
  public static MembersInjector<DetailsRecordingFragment> create(
      Provider<ChannelManagementInteractor> mChannelInteractorProvider,
      Provider<MiscInteractor> mMiscInteractorProvider,
      Provider<UserSessionData> mUserSessionProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider2,
      Provider<OperatorContact> mOperatorContactProvider2) {
    return new DetailsRecordingFragment_MembersInjector(
        mChannelInteractorProvider,
        mMiscInteractorProvider,
        mUserSessionProvider,
        mDvrDataManagerProvider,
        mOperatorContactProvider,
        mDvrDataManagerProvider2,
        mOperatorContactProvider2);
  }

  /**
   * Base class members are set first and this class's fields last. Each provider is queried once
   * per call, so every injection takes whatever instance the provider returns at that moment.
   */
  @Override
  public void injectMembers(DetailsRecordingFragment instance) {
    EpgEventDetailsFragment_MembersInjector.injectMChannelInteractor(
        instance, mChannelInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMMiscInteractor(
        instance, mMiscInteractorProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMUserSession(instance, mUserSessionProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMDvrDataManager(
        instance, mDvrDataManagerProvider.get());
    EpgEventDetailsFragment_MembersInjector.injectMOperatorContact(
        instance, mOperatorContactProvider.get());
    // The static helpers below write directly to the fragment's fields, which works only because
    // those fields are not private.
    injectMDvrDataManager(instance, mDvrDataManagerProvider2.get());
    injectMOperatorContact(instance, mOperatorContactProvider2.get());
  }

  /**
   * Assigns the DvrDataManager field declared in DetailsRecordingFragment itself, not the base
   * class member set earlier.
   */
  public static void injectMDvrDataManager(
      DetailsRecordingFragment instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMOperatorContact(
      DetailsRecordingFragment instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
