/*
 * Copies a MessageHandler from its provider into MessagingService's field. Each injectMembers call
 * takes a new get() from the provider, so whether services share one handler depends on the
 * provider's scope.
 */
package com.rentaria.elevate.mobile.messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector: sets the service's package-private message handler from a provider.
 */
public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {
  private final Provider<MessageHandler> mMessageHandlerProvider;

  public MessagingService_MembersInjector(Provider<MessageHandler> mMessageHandlerProvider) {
    this.mMessageHandlerProvider = mMessageHandlerProvider;
  }

  public static MembersInjector<MessagingService> create(
      Provider<MessageHandler> mMessageHandlerProvider) {
    return new MessagingService_MembersInjector(mMessageHandlerProvider);
  }

  @Override
  public void injectMembers(MessagingService instance) {
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
  }

  public static void injectMMessageHandler(MessagingService instance,
      MessageHandler mMessageHandler) {
    // The direct field write compiles only because the field is package-private and this class is
    // in the same package; making the field private would break it.
    instance.mMessageHandler = mMessageHandler;
  }
}
