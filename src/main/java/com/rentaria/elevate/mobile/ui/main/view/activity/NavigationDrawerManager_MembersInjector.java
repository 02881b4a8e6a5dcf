/*
 * Sets the two injected fields of a NavigationDrawerManager from providers. injectMembers asks
 * each provider for a value at call time and assigns it straight to the field, which is why those
 * fields are not private. The static inject methods assign one field each, and create only wraps
 * the constructor.
 */
package com.rentaria.elevate.mobile.ui.main.view.activity;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.messaging.MessageHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationDrawerManager_MembersInjector
    implements MembersInjector<NavigationDrawerManager> {
  private final Provider<OperatorContact> mOperatorContactProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  public NavigationDrawerManager_MembersInjector(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    this.mOperatorContactProvider = mOperatorContactProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
  }

  public static MembersInjector<NavigationDrawerManager> create(
      Provider<OperatorContact> mOperatorContactProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    return new NavigationDrawerManager_MembersInjector(
        mOperatorContactProvider, mMessageHandlerProvider);
  }

  @Override
  public void injectMembers(NavigationDrawerManager instance) {
    // get runs on every injection, so whether instances are shared depends on how the providers
    // are scoped.
    injectMOperatorContact(instance, mOperatorContactProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
  }

  public static void injectMOperatorContact(
      NavigationDrawerManager instance, OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }

  public static void injectMMessageHandler(
      NavigationDrawerManager instance, MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }
}
