/*
 * Builds a ConfigUseCase around a ConfigRepository drawn from a provider on each get call, while
 * newInstance takes the repository directly. The provider is typed to the ConfigRepository
 * interface, so any implementation bound to it can be supplied.
 */
package com.zenvitec.lib.config.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigUseCase_Factory implements Factory<ConfigUseCase> {
  private final Provider<ConfigRepository> repositoryProvider;

  public ConfigUseCase_Factory(Provider<ConfigRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConfigUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static ConfigUseCase_Factory create(Provider<ConfigRepository> repositoryProvider) {
    return new ConfigUseCase_Factory(repositoryProvider);
  }

  public static ConfigUseCase newInstance(ConfigRepository repository) {
    return new ConfigUseCase(repository);
  }
}
