/*
 * Supplies the ConfigServiceApi by calling provideConfigServiceApi on the stored ConfigModule. get
 * goes through the static method, which turns a null result into a NullPointerException, so a
 * missing API fails here rather than later inside the remote data source.
 */
package com.zenvitec.lib.config.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.swagger.client.api.ConfigServiceApi;

public final class ConfigModule_ProvideConfigServiceApiFactory implements Factory<ConfigServiceApi> {
  private final ConfigModule module;

  public ConfigModule_ProvideConfigServiceApiFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigServiceApi get() {
    return provideConfigServiceApi(module);
  }

  public static ConfigModule_ProvideConfigServiceApiFactory create(ConfigModule module) {
    return new ConfigModule_ProvideConfigServiceApiFactory(module);
  }

  public static ConfigServiceApi provideConfigServiceApi(ConfigModule instance) {
    return Preconditions.checkNotNull(instance.provideConfigServiceApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
