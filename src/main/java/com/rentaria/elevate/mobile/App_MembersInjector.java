/*
 * Dagger MembersInjector for App. It holds one Provider for each @Inject field, and in
 * injectMembers it takes one value from each and assigns it straight to the matching field. This
 * only compiles while those fields are non-private and in the same package. The static inject
 * methods let each field be set on its own without a Provider.
 */
package com.rentaria.elevate.mobile;

import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.utils.web.PicassoImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each Provider field matches one injected field of App and is fixed at construction.
 */
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<TVDBHelper> mDbHelperProvider;

  private final Provider<PicassoImageLoader> imageLoaderProvider;

  private final Provider<AvailableProductInteractor> availableProductInteractorProvider;

  private final Provider<AccountAuthenticator> mAuthenticatorProvider;

  private final Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider;

  public App_MembersInjector(
      Provider<TVDBHelper> mDbHelperProvider,
      Provider<PicassoImageLoader> imageLoaderProvider,
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<AccountAuthenticator> mAuthenticatorProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    this.mDbHelperProvider = mDbHelperProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.availableProductInteractorProvider = availableProductInteractorProvider;
    this.mAuthenticatorProvider = mAuthenticatorProvider;
    this.mAnalyticsDataManagerProvider = mAnalyticsDataManagerProvider;
  }

  /**
   * Static factory that only forwards the five providers to the constructor.
   */
  public static MembersInjector<App> create(
      Provider<TVDBHelper> mDbHelperProvider,
      Provider<PicassoImageLoader> imageLoaderProvider,
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<AccountAuthenticator> mAuthenticatorProvider,
      Provider<AnalyticsDataManager> mAnalyticsDataManagerProvider) {
    return new App_MembersInjector(
        mDbHelperProvider,
        imageLoaderProvider,
        availableProductInteractorProvider,
        mAuthenticatorProvider,
        mAnalyticsDataManagerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each provider's get() is called exactly once per call, in this order; whether that yields a
    // new or a shared object depends on how its binding is scoped.
    injectMDbHelper(instance, mDbHelperProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    injectMAuthenticator(instance, mAuthenticatorProvider.get());
    injectMAnalyticsDataManager(instance, mAnalyticsDataManagerProvider.get());
  }

  /**
   * Assigns the field directly, with no null check, replacing any earlier value.
   */
  public static void injectMDbHelper(App instance, TVDBHelper mDbHelper) {
    instance.mDbHelper = mDbHelper;
  }

  public static void injectImageLoader(App instance, PicassoImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAvailableProductInteractor(App instance,
      AvailableProductInteractor availableProductInteractor) {
    instance.availableProductInteractor = availableProductInteractor;
  }

  public static void injectMAuthenticator(App instance, AccountAuthenticator mAuthenticator) {
    instance.mAuthenticator = mAuthenticator;
  }

  public static void injectMAnalyticsDataManager(App instance,
      AnalyticsDataManager mAnalyticsDataManager) {
    instance.mAnalyticsDataManager = mAnalyticsDataManager;
  }
}
