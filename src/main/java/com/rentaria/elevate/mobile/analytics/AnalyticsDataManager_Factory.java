/*
 * Builds AnalyticsDataManager for Dagger from one Provider per constructor argument. get() pulls a
 * value from each provider and passes them to newInstance, which calls the injected constructor;
 * create() only wraps the providers.
 */
package com.rentaria.elevate.mobile.analytics;

import com.rentaria.elevate.mobile.api.api.AnalyticsService;
import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsDataManager_Factory implements Factory<AnalyticsDataManager> {
  private final Provider<AnalyticsService> serviceProvider;

  private final Provider<DeviceManagementInteractor> deviceManagementInteractorProvider;

  private final Provider<UserManagementInteractor> userManagementInteractorProvider;

  private final Provider<AerUrlInterceptor> aerUrlInterceptorProvider;

  public AnalyticsDataManager_Factory(
      Provider<AnalyticsService> serviceProvider,
      Provider<DeviceManagementInteractor> deviceManagementInteractorProvider,
      Provider<UserManagementInteractor> userManagementInteractorProvider,
      Provider<AerUrlInterceptor> aerUrlInterceptorProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceManagementInteractorProvider = deviceManagementInteractorProvider;
    this.userManagementInteractorProvider = userManagementInteractorProvider;
    this.aerUrlInterceptorProvider = aerUrlInterceptorProvider;
  }

  @Override
  public AnalyticsDataManager get() {
    return newInstance(
        serviceProvider.get(),
        deviceManagementInteractorProvider.get(),
        userManagementInteractorProvider.get(),
        aerUrlInterceptorProvider.get());
  }

  /**
   * Static entry point that stores the four providers without resolving any of them.
   */
  public static AnalyticsDataManager_Factory create(
      Provider<AnalyticsService> serviceProvider,
      Provider<DeviceManagementInteractor> deviceManagementInteractorProvider,
      Provider<UserManagementInteractor> userManagementInteractorProvider,
      Provider<AerUrlInterceptor> aerUrlInterceptorProvider) {
    return new AnalyticsDataManager_Factory(
        serviceProvider,
        deviceManagementInteractorProvider,
        userManagementInteractorProvider,
        aerUrlInterceptorProvider);
  }

  /**
   * Builds a manager directly from already-resolved dependencies, in the constructor's argument
   * order.
   */
  public static AnalyticsDataManager newInstance(
      AnalyticsService service,
      DeviceManagementInteractor dmi,
      UserManagementInteractor umi,
      AerUrlInterceptor aerUrlInterceptor) {
    return new AnalyticsDataManager(service, dmi, umi, aerUrlInterceptor);
  }
}
