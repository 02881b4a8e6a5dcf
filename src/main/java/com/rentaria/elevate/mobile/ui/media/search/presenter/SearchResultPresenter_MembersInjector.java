/*
 * Sets SearchResultPresenter's two injected fields from Dagger providers. injectMembers takes one
 * value from each provider per call and assigns it straight to the package-private fields, which
 * is why this class shares the presenter's package.
 */
package com.rentaria.elevate.mobile.ui.media.search.presenter;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultPresenter_MembersInjector implements MembersInjector<SearchResultPresenter> {
  private final Provider<AvailableProductInteractor> availableProductInteractorProvider;

  private final Provider<DvrDataManager> dvrDataManagerProvider;

  public SearchResultPresenter_MembersInjector(
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    this.availableProductInteractorProvider = availableProductInteractorProvider;
    this.dvrDataManagerProvider = dvrDataManagerProvider;
  }

  public static MembersInjector<SearchResultPresenter> create(
      Provider<AvailableProductInteractor> availableProductInteractorProvider,
      Provider<DvrDataManager> dvrDataManagerProvider) {
    return new SearchResultPresenter_MembersInjector(
        availableProductInteractorProvider, dvrDataManagerProvider);
  }

  @Override
  public void injectMembers(SearchResultPresenter instance) {
    // Each Provider.get() call may yield a new or a shared instance, depending on how that binding
    // is scoped.
    injectAvailableProductInteractor(instance, availableProductInteractorProvider.get());
    injectDvrDataManager(instance, dvrDataManagerProvider.get());
  }

  /**
   * The static helpers let a caller set one field on its own without building an injector
   * instance.
   */
  public static void injectAvailableProductInteractor(SearchResultPresenter instance,
      AvailableProductInteractor availableProductInteractor) {
    instance.availableProductInteractor = availableProductInteractor;
  }

  public static void injectDvrDataManager(SearchResultPresenter instance, DvrDataManager dvrDataManager) {
    instance.dvrDataManager = dvrDataManager;
  }
}
