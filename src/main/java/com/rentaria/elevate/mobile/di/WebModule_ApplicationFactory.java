/*
 * Exposes the App held by a WebModule. Each get() calls application() and passes back that same
 * instance.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebModule_ApplicationFactory implements Factory<App> {
  private final WebModule module;

  public WebModule_ApplicationFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return application(module);
  }

  public static WebModule_ApplicationFactory create(WebModule module) {
    return new WebModule_ApplicationFactory(module);
  }

  public static App application(WebModule instance) {
    // checkNotNull throws with this message if the module was built with a null App.
    return Preconditions.checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
