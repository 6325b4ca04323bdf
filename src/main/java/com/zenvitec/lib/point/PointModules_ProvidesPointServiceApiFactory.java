/*
 * Adapts a PointModules instance into a provider of PointServiceApi. get() forwards to the static
 * method, which calls the module and refuses a null answer.
 */
package com.zenvitec.lib.point;

import com.zenvitec.point.api.PointServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PointModules_ProvidesPointServiceApiFactory implements Factory<PointServiceApi> {
  private final PointModules module;

  public PointModules_ProvidesPointServiceApiFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointServiceApi get() {
    return providesPointServiceApi(module);
  }

  public static PointModules_ProvidesPointServiceApiFactory create(PointModules module) {
    return new PointModules_ProvidesPointServiceApiFactory(module);
  }

  public static PointServiceApi providesPointServiceApi(PointModules instance) {
    // No result is stored, so every get() invokes the module's method again, and a null throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesPointServiceApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
