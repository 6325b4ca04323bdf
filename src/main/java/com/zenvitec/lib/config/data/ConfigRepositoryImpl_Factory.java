/*
 * Builds ConfigRepositoryImpl objects from a remote data source, a local data source and
 * SharedPreferences, each taken from its own provider when get runs. newInstance calls the
 * constructor directly for callers that already hold all three values.
 */
package com.zenvitec.lib.config.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  /**
   * Both data-source providers share the declared type ConfigDataSource, so the compiler cannot
   * catch them being swapped, and only argument position tells remote from local.
   */
  private final Provider<ConfigDataSource> configRemoteDataSourceProvider;

  private final Provider<ConfigDataSource> configLocalDataSourceProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ConfigRepositoryImpl_Factory(
      Provider<ConfigDataSource> configRemoteDataSourceProvider,
      Provider<ConfigDataSource> configLocalDataSourceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.configRemoteDataSourceProvider = configRemoteDataSourceProvider;
    this.configLocalDataSourceProvider = configLocalDataSourceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    // Remote comes first and local second, matching the constructor's parameter order.
    return newInstance(configRemoteDataSourceProvider.get(), configLocalDataSourceProvider.get(), preferencesProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(
      Provider<ConfigDataSource> configRemoteDataSourceProvider,
      Provider<ConfigDataSource> configLocalDataSourceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ConfigRepositoryImpl_Factory(configRemoteDataSourceProvider, configLocalDataSourceProvider, preferencesProvider);
  }

  public static ConfigRepositoryImpl newInstance(ConfigDataSource configRemoteDataSource,
      ConfigDataSource configLocalDataSource, SharedPreferences preferences) {
    return new ConfigRepositoryImpl(configRemoteDataSource, configLocalDataSource, preferences);
  }
}
