/*
 * Lets a PointModules instance serve PointRepository objects, either on demand via get() or by
 * passing the module to the static method. The two paths share the same null check.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.repository.PointRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PointModules_ProvidesPointRepositoryFactory implements Factory<PointRepository> {
  private final PointModules module;

  public PointModules_ProvidesPointRepositoryFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointRepository get() {
    return providesPointRepository(module);
  }

  public static PointModules_ProvidesPointRepositoryFactory create(PointModules module) {
    return new PointModules_ProvidesPointRepositoryFactory(module);
  }

  public static PointRepository providesPointRepository(PointModules instance) {
    // The module is asked again on each call, and a null result throws here.
    return Preconditions.checkNotNull(instance.providesPointRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
