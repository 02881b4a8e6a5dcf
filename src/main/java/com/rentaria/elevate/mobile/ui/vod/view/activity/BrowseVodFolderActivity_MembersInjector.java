/*
 * Sets BrowseVodFolderActivity's data manager from a provider. injectMembers asks the provider for
 * a VodDataManager on each call and hands it to the static setter, which assigns the field
 * directly.
 */
package com.rentaria.elevate.mobile.ui.vod.view.activity;

import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector of BrowseVodFolderActivity's package-private mVodDataManager.
 */
public final class BrowseVodFolderActivity_MembersInjector implements MembersInjector<BrowseVodFolderActivity> {
  private final Provider<VodDataManager> mVodDataManagerProvider;

  public BrowseVodFolderActivity_MembersInjector(Provider<VodDataManager> mVodDataManagerProvider) {
    this.mVodDataManagerProvider = mVodDataManagerProvider;
  }

  public static MembersInjector<BrowseVodFolderActivity> create(
      Provider<VodDataManager> mVodDataManagerProvider) {
    return new BrowseVodFolderActivity_MembersInjector(mVodDataManagerProvider);
  }

  @Override
  public void injectMembers(BrowseVodFolderActivity instance) {
    // One get() per injected activity; whether it yields a shared instance depends on the
    // provider's binding.
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
  }

  public static void injectMVodDataManager(BrowseVodFolderActivity instance,
      VodDataManager mVodDataManager) {
    // Direct assignment works because the field is package-private and this class shares its
    // package.
    instance.mVodDataManager = mVodDataManager;
  }
}
