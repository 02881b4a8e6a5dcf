/*
 * Sets the three injected fields of DetailPageViewHolder from Dagger providers. injectMembers asks
 * each provider for one instance and hands it to a static setter, which writes the field directly;
 * this works because the fields are protected and the injector is in the same package. Static
 * setters let callers inject a single field with an instance they already have.
 */
package com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder;

import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailPageViewHolder_MembersInjector implements MembersInjector<DetailPageViewHolder> {
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  private final Provider<VodDataManager> mVodDataManagerProvider;

  private final Provider<OperatorContact> mOperatorContactProvider;

  public DetailPageViewHolder_MembersInjector(Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    this.mDvrDataManagerProvider = mDvrDataManagerProvider;
    this.mVodDataManagerProvider = mVodDataManagerProvider;
    this.mOperatorContactProvider = mOperatorContactProvider;
  }

  /**
   * Factory equivalent to the constructor; each provider is kept and queried only when
   * injectMembers runs.
   */
  public static MembersInjector<DetailPageViewHolder> create(
      Provider<DvrDataManager> mDvrDataManagerProvider,
      Provider<VodDataManager> mVodDataManagerProvider,
      Provider<OperatorContact> mOperatorContactProvider) {
    return new DetailPageViewHolder_MembersInjector(mDvrDataManagerProvider, mVodDataManagerProvider, mOperatorContactProvider);
  }

  @Override
  public void injectMembers(DetailPageViewHolder instance) {
    // Each call gets a fresh value from its provider, so whether holders share a manager instance
    // depends on the provider's scope.
    injectMDvrDataManager(instance, mDvrDataManagerProvider.get());
    injectMVodDataManager(instance, mVodDataManagerProvider.get());
    injectMOperatorContact(instance, mOperatorContactProvider.get());
  }

  public static void injectMDvrDataManager(DetailPageViewHolder instance,
      DvrDataManager mDvrDataManager) {
    instance.mDvrDataManager = mDvrDataManager;
  }

  public static void injectMVodDataManager(DetailPageViewHolder instance,
      VodDataManager mVodDataManager) {
    instance.mVodDataManager = mVodDataManager;
  }

  public static void injectMOperatorContact(DetailPageViewHolder instance,
      OperatorContact mOperatorContact) {
    instance.mOperatorContact = mOperatorContact;
  }
}
