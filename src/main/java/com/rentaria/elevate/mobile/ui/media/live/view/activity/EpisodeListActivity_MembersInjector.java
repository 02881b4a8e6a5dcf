/*
 * Sets the activity's three @Inject fields for Dagger from providers held at construction.
 * injectMembers calls get on each provider when injection runs and passes the result to a static
 * helper that writes the package-visible field directly.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.activity;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodeListActivity_MembersInjector
  implements MembersInjector<EpisodeListActivity>
{
  /**
   * Providers are kept rather than values, so each injection gets what the provider returns at
   * that moment.
   */
  private final Provider<UserSessionData> mUserSessionDataProvider;
  private final Provider<ChannelManagementInteractor> mChannelInteractorProvider;
  private final Provider<DvrDataManager> mDvrDataManagerProvider;

  public EpisodeListActivity_MembersInjector(Provider<UserSessionData> userSessionDataProvider, Provider<ChannelManagementInteractor> channelInteractorProvider, Provider<DvrDataManager> dvrDataManagerProvider)
  {
    this.mUserSessionDataProvider = userSessionDataProvider;
    this.mChannelInteractorProvider = channelInteractorProvider;
    this.mDvrDataManagerProvider = dvrDataManagerProvider;
  }

  public static MembersInjector<EpisodeListActivity> create(Provider<UserSessionData> userSessionDataProvider, Provider<ChannelManagementInteractor> channelInteractorProvider, Provider<DvrDataManager> dvrDataManagerProvider)
  {
    return new EpisodeListActivity_MembersInjector(userSessionDataProvider, channelInteractorProvider, dvrDataManagerProvider);
  }

  /**
   * Called from EpisodeListActivity.onCreate through the component's inject, before
   * super.onCreate, so the fields are set before the activity uses them.
   */
  @Override
  public void injectMembers(EpisodeListActivity activity)
  {
    injectMUserSessionData(activity, this.mUserSessionDataProvider.get());
    injectMChannelInteractor(activity, this.mChannelInteractorProvider.get());
    injectMDvrDataManager(activity, this.mDvrDataManagerProvider.get());
  }

  public static void injectMUserSessionData(EpisodeListActivity activity, UserSessionData userSessionData)
  {
    activity.mUserSessionData = userSessionData;
  }

  public static void injectMChannelInteractor(EpisodeListActivity activity, ChannelManagementInteractor channelInteractor)
  {
    activity.mChannelInteractor = channelInteractor;
  }

  public static void injectMDvrDataManager(EpisodeListActivity activity, DvrDataManager dvrDataManager)
  {
    activity.mDvrDataManager = dvrDataManager;
  }
}
