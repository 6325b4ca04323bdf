/*
 * ViewModelProvider.Factory that builds ProfileFormViewModel from one ProfileModule, created per
 * factory from the application context and unitId. Each create call takes the two use cases, the
 * birth-year bounds and the event tracker from that same module.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.profile.di.ProfileModule

class ProfileFormViewModelFactory(context: Context, unitId: String) :
    ViewModelProvider.Factory {

    /**
     * Using applicationContext stops the module from keeping a reference to an Activity passed in
     * as context.
     */
    private val profileModule: ProfileModule = ProfileModule(context.applicationContext, unitId)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true for supertypes such as ViewModel itself; any unrelated
        // class throws below.
        return if (modelClass.isAssignableFrom(ProfileFormViewModel::class.java)) {
            ProfileFormViewModel(
                profileModule.provideSubmitProfileInformationUsecase(),
                profileModule.provideSetProfileViewClosedUsecase(),
                profileModule.provideMinBirthYear(),
                profileModule.provideMaxBirthYear(),
                profileModule.provideProfileEventTracker()
            ) as T
        } else {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
    }

}
