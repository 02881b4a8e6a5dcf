/*
 * Sets TVGuideFragment's two injected fields from providers. The constructor, or create, stores
 * one provider for each dependency. injectMembers calls get on each provider and assigns the
 * result straight to the package-visible field. The static inject methods let a caller set either
 * field alone.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.messaging.MessageHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TVGuideFragment_MembersInjector implements MembersInjector<TVGuideFragment> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  public TVGuideFragment_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
  }

  public static MembersInjector<TVGuideFragment> create(
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<MessageHandler> mMessageHandlerProvider) {
    return new TVGuideFragment_MembersInjector(mDvrDataManagerProvider, mMessageHandlerProvider);
  }

  @Override
  public void injectMembers(TVGuideFragment instance) {
    // The DVR manager is set first, then the message handler; each get returns whatever its
    // provider supplies.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
  }

  public static void injectMDvrDataManager(TVGuideFragment instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMMessageHandler(TVGuideFragment instance,
      MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }
}
