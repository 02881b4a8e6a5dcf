/*
 * Builds MussDataManager for Dagger. create wraps the two providers, and get draws one service and
 * one session data from them. newInstance then calls the injected constructor, and it also serves
 * callers that already hold both values.
 */
package com.rentaria.elevate.mobile.muss;

import com.rentaria.elevate.mobile.api.api.MussService;
import com.rentaria.elevate.mobile.authentication.UserSessionData;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MussDataManager; each get() pulls a fresh value from both providers, so
 * scoping is decided by the providers passed in.
 */
public final class MussDataManager_Factory implements Factory<MussDataManager> {
  private final Provider<MussService> serviceProvider;

  private final Provider<UserSessionData> userSessionDataProvider;

  public MussDataManager_Factory(Provider<MussService> serviceProvider,
      Provider<UserSessionData> userSessionDataProvider) {
    this.serviceProvider = serviceProvider;
    this.userSessionDataProvider = userSessionDataProvider;
  }

  @Override
  public MussDataManager get() {
    // The providers are read on every get(), not once when the factory is built. A provider is
    // therefore first asked only when a manager is actually needed.
    return newInstance(serviceProvider.get(), userSessionDataProvider.get());
  }

  public static MussDataManager_Factory create(Provider<MussService> serviceProvider,
      Provider<UserSessionData> userSessionDataProvider) {
    return new MussDataManager_Factory(serviceProvider, userSessionDataProvider);
  }

  public static MussDataManager newInstance(MussService service, UserSessionData userSessionData) {
    return new MussDataManager(service, userSessionData);
  }
}
