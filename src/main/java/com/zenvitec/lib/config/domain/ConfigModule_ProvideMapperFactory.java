/*
 * Supplies the ConfigMapper by calling provideMapper on the stored ConfigModule. The static method
 * is what get uses, and it throws a NullPointerException when the module returns null instead of
 * passing it on.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.data.ConfigMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_ProvideMapperFactory implements Factory<ConfigMapper> {
  private final ConfigModule module;

  public ConfigModule_ProvideMapperFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigMapper get() {
    return provideMapper(module);
  }

  public static ConfigModule_ProvideMapperFactory create(ConfigModule module) {
    return new ConfigModule_ProvideMapperFactory(module);
  }

  public static ConfigMapper provideMapper(ConfigModule instance) {
    return Preconditions.checkNotNull(instance.provideMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
