/*
 * Dagger members injector for DvrProgressHandler. It keeps a provider of the DVR data manager, and
 * on injectMembers it takes one instance from that provider and assigns it to the handler's
 * package-visible field. The static create and injectMDvrDataManager entry points let a component
 * build the injector or set the field with a manager it already holds.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvrProgressHandler_MembersInjector implements MembersInjector<DvrProgressHandler> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public DvrProgressHandler_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider) {

    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
  }

  public static MembersInjector<DvrProgressHandler> create(Provider<DvrDataManager> mDvrDataManagerProvider) {
    return new DvrProgressHandler_MembersInjector(mDvrDataManagerProvider);
  }

  @Override
  public void injectMembers(DvrProgressHandler instance) {

    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
  }

  public static void injectMDvrDataManager(DvrProgressHandler instance, DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }
}
