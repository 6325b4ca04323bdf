/*
 * Fills the useCase field of an existing RemoteConfig with a ConfigUseCase. injectMembers draws a
 * value from the provider on every call and hands it to the static injectUseCase, which other
 * wiring code can also call directly with a use case it built itself.
 */
package com.zenvitec.lib.config;

import com.zenvitec.lib.config.domain.ConfigUseCase;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RemoteConfig_MembersInjector implements MembersInjector<RemoteConfig> {
  private final Provider<ConfigUseCase> useCaseProvider;

  public RemoteConfig_MembersInjector(Provider<ConfigUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<RemoteConfig> create(Provider<ConfigUseCase> useCaseProvider) {
    return new RemoteConfig_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(RemoteConfig instance) {
    injectUseCase(instance, useCaseProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.lib.config.RemoteConfig.useCase")
  public static void injectUseCase(RemoteConfig instance, ConfigUseCase useCase) {
    // Assigns the field directly, so any value set earlier is overwritten.
    instance.useCase = useCase;
  }
}
