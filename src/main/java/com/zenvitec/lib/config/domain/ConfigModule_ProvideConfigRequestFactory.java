/*
 * Supplies a ConfigRequest by calling provideConfigRequest on a stored ConfigModule. get delegates
 * to the static method, which throws a NullPointerException with the given message if the module
 * returns null.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.domain.model.ConfigRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_ProvideConfigRequestFactory implements Factory<ConfigRequest> {
  private final ConfigModule module;

  public ConfigModule_ProvideConfigRequestFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigRequest get() {
    return provideConfigRequest(module);
  }

  public static ConfigModule_ProvideConfigRequestFactory create(ConfigModule module) {
    return new ConfigModule_ProvideConfigRequestFactory(module);
  }

  public static ConfigRequest provideConfigRequest(ConfigModule instance) {
    // The module is asked again on every call, so reuse of one request object depends on the
    // module.
    return Preconditions.checkNotNull(instance.provideConfigRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
