/*
 * Dagger factory for AerUrlInterceptor. get builds a new interceptor on each call, while create
 * returns one shared factory held in a lazily loaded holder class.
 */
package com.rentaria.elevate.mobile.authentication;

import dagger.internal.Factory;

public final class AerUrlInterceptor_Factory implements Factory<AerUrlInterceptor> {
  @Override
  public AerUrlInterceptor get() {
    return newInstance();
  }

  public static AerUrlInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AerUrlInterceptor newInstance() {
    return new AerUrlInterceptor();
  }

  private static final class InstanceHolder {
    private static final AerUrlInterceptor_Factory INSTANCE = new AerUrlInterceptor_Factory();
  }
}
