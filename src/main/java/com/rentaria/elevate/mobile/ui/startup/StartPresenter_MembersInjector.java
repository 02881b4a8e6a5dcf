/*
 * Fills the nine injectable fields of an existing StartPresenter, as Dagger's MembersInjector
 * contract requires. Each dependency arrives as a javax.inject Provider and is kept in a final
 * field. injectMembers calls get() on every provider in a fixed order and passes each result to a
 * matching static setter, which writes the presenter field directly. Because the writes are
 * direct, those StartPresenter fields must not be private. This class sits in the same package, so
 * package-private fields are enough.
 */
package com.rentaria.elevate.mobile.ui.startup;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers and no built objects, so nothing is created until injectMembers runs.
 */
public final class StartPresenter_MembersInjector implements MembersInjector<StartPresenter> {
  /**
   * Each injectMembers call asks this provider again; whether it returns a new or a shared
   * instance depends on how the provider is scoped.
   */
  private final Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider;

  private final Provider<UserAuthInteractor> mUserAuthInteractorProvider;

  private final Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider;

  private final Provider<UserManagementInteractor> mUserManagementInteractorProvider;

  private final Provider<AvailableProductInteractor> availableProductInteractorProvider;

  /**
   * Unlike the interactor providers, this one supplies a data entity, which is copied onto the
   * presenter like any other dependency.
   */
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<EpgCache> mEpgCacheProvider;

  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  /**
   * Only stores the nine providers and never calls get(), so building this injector costs nothing
   * and cannot fail on a dependency.
   */
  public StartPresenter_MembersInjector(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<UserAuthInteractor> mUserAuthInteractorProvider,
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<OperatorContact> mOperatorContactProvider, Provider<EpgCache> mEpgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    this.mDeviceManagementInteractorProvider = mDeviceManagementInteractorProvider;
    this.mUserAuthInteractorProvider = mUserAuthInteractorProvider;
    this.mChannelManagementInteractorProvider = mChannelManagementInteractorProvider;
    this.mUserManagementInteractorProvider = mUserManagementInteractorProvider;
    this.availableProductInteractorProvider = availableProductInteractorProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mEpgCacheProvider = mEpgCacheProvider;
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
  }

  /**
   * Static factory that forwards its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<StartPresenter> create(
      Provider<DeviceManagementInteractor> mDeviceManagementInteractorProvider,
      Provider<UserAuthInteractor> mUserAuthInteractorProvider,
      Provider<ChannelManagementInteractor> mChannelManagementInteractorProvider,
      Provider<UserManagementInteractor> mUserManagementInteractorProvider,
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<OperatorContact> mOperatorContactProvider, Provider<EpgCache> mEpgCacheProvider,
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    return new StartPresenter_MembersInjector(
        mDeviceManagementInteractorProvider,
        mUserAuthInteractorProvider,
        mChannelManagementInteractorProvider,
        mUserManagementInteractorProvider,
        availableProductInteractorProvider,
        mOperatorContactProvider,
        mEpgCacheProvider,
        mDvrDataManagerProvider,
        mMessageHandlerProvider);
  }

  /**
   * If a provider's get() throws, fields later in this order stay unset while earlier ones are
   * already written. A null instance fails on the first field write, after the first provider has
   * already been asked.
   */
  @Override
  public void injectMembers(StartPresenter instance) {
    // Order of these calls is the order in which providers are asked, e.g. device management first
    // and message handler last.
    injectMDeviceManagementInteractor(instance, mDeviceManagementInteractorProvider.get());
    injectMUserAuthInteractor(instance, mUserAuthInteractorProvider.get());
    injectMChannelManagementInteractor(instance, mChannelManagementInteractorProvider.get());
    injectMUserManagementInteractor(instance, mUserManagementInteractorProvider.get());
    injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMEpgCache(instance, mEpgCacheProvider.get());
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
  }

  /**
   * Each static setter writes one field and overwrites any earlier value; a null argument is
   * stored as is.
   */
  public static void injectMDeviceManagementInteractor(StartPresenter instance,
         DeviceManagementInteractor mDeviceManagementInteractor) {
    instance.mDeviceManagementInteractor = mDeviceManagementInteractor;
  }

  public static void injectMUserAuthInteractor(StartPresenter instance,
         UserAuthInteractor mUserAuthInteractor) {
    instance.mUserAuthInteractor = mUserAuthInteractor;
  }

  public static void injectMChannelManagementInteractor(StartPresenter instance,
         ChannelManagementInteractor mChannelManagementInteractor) {
    instance.mChannelManagementInteractor = mChannelManagementInteractor;
  }

  public static void injectMUserManagementInteractor(StartPresenter instance,
         UserManagementInteractor mUserManagementInteractor) {
    instance.mUserManagementInteractor = mUserManagementInteractor;
  }

  /**
   * The setter name mirrors the field name, which has no m prefix, unlike the other fields.
   */
  public static void injectAvailableProductInteractor(StartPresenter instance,
      AvailableProductInteractor availableProductInteractor) {
    instance.availableProductInteractor = availableProductInteractor;
  }

  public static void injectMOperatorContact(StartPresenter instance,
      OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMEpgCache(StartPresenter instance, EpgCache mEpgCache) {
    instance.mEpgCache = mEpgCache;
  }

  public static void injectMDvrDataManager(StartPresenter instance,
         DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  /**
   * Last of the nine setters; injectMembers calls them all, one per provider.
   */
  public static void injectMMessageHandler(StartPresenter instance,
         MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }
}
