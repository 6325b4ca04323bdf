/*
 * Wires a RemoteConfig by building its whole config chain from one ConfigModule. build requires
 * that a module was set, and inject then creates a ConfigUseCase over a ConfigRepositoryImpl,
 * which takes a new remote data source, a new local data source and SharedPreferences, all taken
 * from the module's provide methods. Nothing is cached, so every inject call builds a fresh chain
 * and asks the module again for each dependency.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.RemoteConfig;
import com.zenvitec.lib.config.RemoteConfig_MembersInjector;
import com.zenvitec.lib.config.data.ConfigLocalDataSource;
import com.zenvitec.lib.config.data.ConfigRemoteDataSource;
import com.zenvitec.lib.config.data.ConfigRepositoryImpl;

import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerConfigComponent implements ConfigComponent {
  private final ConfigModule configModule;

  private DaggerConfigComponent(ConfigModule configModuleParam) {
    this.configModule = configModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(RemoteConfig remoteConfig) {
    injectRemoteConfig(remoteConfig);
  }

  private ConfigLocalDataSource getConfigLocalDataSource() {
    return new ConfigLocalDataSource(ConfigModule_ProvideSharedPrefsFactory.provideSharedPrefs(configModule));
  }

  private ConfigRemoteDataSource getConfigRemoteDataSource() {
    return new ConfigRemoteDataSource(ConfigModule_ProvideConfigServiceApiFactory.provideConfigServiceApi(configModule), ConfigModule_ProvideMainSchedulerFactory.provideMainScheduler(configModule), ConfigModule_ProvideConfigRequestFactory.provideConfigRequest(configModule), ConfigModule_ProvideMapperFactory.provideMapper(configModule));
  }

  private ConfigRepositoryImpl getConfigRepositoryImpl() {
    // SharedPreferences is requested twice per repository, once for the local source and once
    // here, so whether both get one instance depends on ConfigModule.provideSharedPrefs.
    return new ConfigRepositoryImpl(getConfigRemoteDataSource(), getConfigLocalDataSource(), ConfigModule_ProvideSharedPrefsFactory.provideSharedPrefs(configModule));
  }

  private ConfigUseCase getConfigUseCase() {
    return new ConfigUseCase(getConfigRepositoryImpl());
  }

  private RemoteConfig injectRemoteConfig(RemoteConfig instance) {
    RemoteConfig_MembersInjector.injectUseCase(instance, getConfigUseCase());
    return instance;
  }

  public static final class Builder {
    private ConfigModule configModule;

    private Builder() {
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public ConfigComponent build() {
      // Fails when configModule was never set, because the component has no default module to fall
      // back on.
      Preconditions.checkBuilderRequirement(configModule, ConfigModule.class);
      return new DaggerConfigComponent(configModule);
    }
  }
}
