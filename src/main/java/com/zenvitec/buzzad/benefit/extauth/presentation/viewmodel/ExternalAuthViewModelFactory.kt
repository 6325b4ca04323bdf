/*
 * Builds ExternalAuthViewModel instances for ViewModelProvider: each create call makes a fresh
 * ExtauthModule for unitId, takes the use cases and tracker from it plus setPointInfoUsecase from
 * the BuzzAdBenefit singleton's core, and rejects any other model class with
 * IllegalArgumentException.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule

class ExternalAuthViewModelFactory(private val unitId: String) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val extauthModule = ExtauthModule(unitId)
        val benefitCore = BuzzAdBenefit.getInstance().core

        // The unchecked cast to T holds because a value is returned only after the
        // isAssignableFrom check for ExternalAuthViewModel.
        return when {
            modelClass.isAssignableFrom(ExternalAuthViewModel::class.java) -> ExternalAuthViewModel(
                extauthModule.provideResetExternalAuthSessionUsecase(),
                extauthModule.provideGetExternalAuthAccountIdUseCase(),
                extauthModule.provideExternalAuthProvidersUseCase(),
                extauthModule.provideSetExternalAuthViewClosedUsecase(),
                extauthModule.provideExtauthEventTracker(),
                benefitCore.setPointInfoUsecase
            )
            else -> throw IllegalArgumentException("unknown model class $modelClass")
        } as T
    }
}
