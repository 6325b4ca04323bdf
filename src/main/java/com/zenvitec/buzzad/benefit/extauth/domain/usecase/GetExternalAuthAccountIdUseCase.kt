/*
 * Exposes the repository's account-id Single unchanged, so subscribers get whatever getAccountId
 * emits or errors with.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository

import io.reactivex.Single

class GetExternalAuthAccountIdUseCase(private val repository: ExternalAuthAccountIdRepository) {
    fun execute(): Single<String> = repository.getAccountId()
}
