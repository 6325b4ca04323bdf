// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) external-auth view model.
package com.zenvitec.buzzad.benefit.extauth.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.point.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ExternalAuthProvidersUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.GetExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUsecase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.SetExternalAuthViewClosedUsecase

class ExternalAuthViewModel(
    private val resetExternalAuthSessionUsecase: ResetExternalAuthSessionUsecase,
    private val getExternalAuthAccountIdUseCase: GetExternalAuthAccountIdUseCase,
    private val externalAuthProvidersUseCase: ExternalAuthProvidersUseCase,
    private val setExternalAuthViewClosedUsecase: SetExternalAuthViewClosedUsecase,
    private val extauthEventTracker: ExtauthEventTracker,
    private val setPointInfoUsecase: SetPointInfoUsecase
) : ViewModel()
