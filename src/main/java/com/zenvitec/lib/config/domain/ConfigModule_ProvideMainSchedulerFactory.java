/*
 * Supplies the RxJava Scheduler from ConfigModule.provideMainScheduler. get delegates to the
 * static method, which checks the result against null and throws with the given message if the
 * module returned none.
 */
package com.zenvitec.lib.config.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ConfigModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  private final ConfigModule module;

  public ConfigModule_ProvideMainSchedulerFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideMainScheduler(module);
  }

  public static ConfigModule_ProvideMainSchedulerFactory create(ConfigModule module) {
    return new ConfigModule_ProvideMainSchedulerFactory(module);
  }

  /**
   * Called once per remote data source built, so each one receives whatever the module returns at
   * that moment.
   */
  public static Scheduler provideMainScheduler(ConfigModule instance) {
    return Preconditions.checkNotNull(instance.provideMainScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
