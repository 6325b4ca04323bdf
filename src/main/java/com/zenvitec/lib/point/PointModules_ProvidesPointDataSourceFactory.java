/*
 * Wraps one PointModules instance so its PointDataSource provider can be called lazily through
 * get() or directly through the static method. Both paths reject a null result.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.data.source.PointDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PointModules_ProvidesPointDataSourceFactory implements Factory<PointDataSource> {
  private final PointModules module;

  public PointModules_ProvidesPointDataSourceFactory(PointModules module) {
    this.module = module;
  }

  @Override
  public PointDataSource get() {
    return providesPointDataSource(module);
  }

  public static PointModules_ProvidesPointDataSourceFactory create(PointModules module) {
    return new PointModules_ProvidesPointDataSourceFactory(module);
  }

  public static PointDataSource providesPointDataSource(PointModules instance) {
    // A null from the module throws NullPointerException with this message instead of reaching
    // callers.
    return Preconditions.checkNotNull(instance.providesPointDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
