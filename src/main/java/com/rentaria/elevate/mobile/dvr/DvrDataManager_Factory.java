/*
 * Supplies DvrDataManager instances to Dagger through its Factory interface. The factory holds one
 * Provider for each constructor dependency: the DVR service, the MUSS data manager, the misc
 * interactor, the user session and the TV database helper. Each get() call asks every provider for
 * a value and passes the values, in constructor order, to newInstance, which calls the
 * DvrDataManager constructor.
 */
package com.rentaria.elevate.mobile.dvr;

import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.muss.MussDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DvrDataManager_Factory implements Factory<DvrDataManager> {
  private final Provider<DvrService> serviceProvider;

  private final Provider<MussDataManager> mussDataManagerProvider;

  private final Provider<MiscInteractor> miscInteractorProvider;

  private final Provider<UserSessionData> userSessionProvider;

  private final Provider<TVDBHelper> dbHelperProvider;

  public DvrDataManager_Factory(Provider<DvrService> serviceProvider,
      Provider<MussDataManager> mussDataManagerProvider,
      Provider<MiscInteractor> miscInteractorProvider,
      Provider<UserSessionData> userSessionProvider, Provider<TVDBHelper> dbHelperProvider) {
    this.serviceProvider = serviceProvider;
    this.mussDataManagerProvider = mussDataManagerProvider;
    this.miscInteractorProvider = miscInteractorProvider;
    this.userSessionProvider = userSessionProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Providers are read on each call, not at construction, so the new manager receives whatever
   * each provider returns at that moment.
   */
  @Override
  public DvrDataManager get() {
    return newInstance(
        serviceProvider.get(),
        mussDataManagerProvider.get(),
        miscInteractorProvider.get(),
        userSessionProvider.get(),
        dbHelperProvider.get());
  }

  /**
   * Static entry point that wraps the five providers in a factory without resolving any of them.
   */
  public static DvrDataManager_Factory create(Provider<DvrService> serviceProvider,
      Provider<MussDataManager> mussDataManagerProvider,
      Provider<MiscInteractor> miscInteractorProvider,
      Provider<UserSessionData> userSessionProvider, Provider<TVDBHelper> dbHelperProvider) {
    return new DvrDataManager_Factory(
        serviceProvider, mussDataManagerProvider, miscInteractorProvider, userSessionProvider, dbHelperProvider);
  }

  public static DvrDataManager newInstance(DvrService service, MussDataManager mussDataManager,
      MiscInteractor miscInteractor, UserSessionData userSession, TVDBHelper dbHelper) {
    return new DvrDataManager(service, mussDataManager, miscInteractor, userSession, dbHelper);
  }
}
