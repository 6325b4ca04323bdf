/*
 * Creates PointUseCase objects by pulling a PointRepository from the given provider and passing it
 * to the constructor, without going through PointModules.
 */
package com.zenvitec.lib.point.domain;

import com.zenvitec.lib.point.domain.repository.PointRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PointUseCase_Factory implements Factory<PointUseCase> {
  private final Provider<PointRepository> repositoryProvider;

  public PointUseCase_Factory(Provider<PointRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PointUseCase get() {
    // The repository is fetched on every get(), so each PointUseCase receives whatever the
    // provider returns at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static PointUseCase_Factory create(Provider<PointRepository> repositoryProvider) {
    return new PointUseCase_Factory(repositoryProvider);
  }

  public static PointUseCase newInstance(PointRepository repository) {
    return new PointUseCase(repository);
  }
}
