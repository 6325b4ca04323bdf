/*
 * Serves PointUseCase objects from a PointModules instance. DaggerPointComponent calls the static
 * method directly, while get() offers the same path through a provider.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PointModules_ProvidesPointUseCaseFactory implements Factory<PointUseCase> {
  private final PointModules module;

  public PointModules_ProvidesPointUseCaseFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointUseCase get() {
    return providesPointUseCase(module);
  }

  public static PointModules_ProvidesPointUseCaseFactory create(PointModules module) {
    return new PointModules_ProvidesPointUseCaseFactory(module);
  }

  public static PointUseCase providesPointUseCase(PointModules instance) {
    // Each call asks the module again, and a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.providesPointUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
