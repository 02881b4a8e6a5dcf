/*
 * Sets the package-visible mDvrDataManager field of DialogPlayerOptions from a Provider, and
 * DialogPlayerOptions reaches it through the app component's inject call. Each injectMembers call
 * takes a fresh get() from the provider, so whether instances are shared depends on that provider.
 */
package com.rentaria.elevate.mobile.ui.playback;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogPlayerOptions_MembersInjector implements MembersInjector<DialogPlayerOptions> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public DialogPlayerOptions_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<DialogPlayerOptions> create(
      Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new DialogPlayerOptions_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(DialogPlayerOptions instance) {
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  /**
   * Assigns the field directly, which needs the field to be reachable from this package.
   */
  public static void injectMDvrDataManager(DialogPlayerOptions instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
