/*
 * Supplies PointUseCase objects by delegating to a PointModules instance passed in through the
 * builder, which must receive that module before build.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import dagger.internal.Preconditions;

public final class DaggerPointComponent implements PointComponent {
  private final PointModules pointModules;

  private DaggerPointComponent(PointModules pointModulesParam) {
    this.pointModules = pointModulesParam;

  }

  public static PointComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public PointUseCase pointUseCase() {
    // Each call reaches the module's provider again, and nothing is cached here.
    return PointModules_ProvidesPointUseCaseFactory.providesPointUseCase(pointModules);
  }

  private static final class Builder implements PointComponent.Builder {
    private PointModules pointModules;

    @Override
    public PointComponent.Builder pointModule(PointModules pointModules) {
      this.pointModules = Preconditions.checkNotNull(pointModules);
      return this;
    }

    @Override
    public PointComponent build() {
      // Fails if pointModule was never called, so no component ends up holding a null module.
      Preconditions.checkBuilderRequirement(pointModules, PointModules.class);
      return new DaggerPointComponent(pointModules);
    }
  }
}
