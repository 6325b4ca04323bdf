/*
 * Backs a birth-year and gender profile form. The view sets gender and birthYear, then calls
 * submit. submit validates both fields, flags failures through the invalid LiveData and analytics
 * events, and passes a valid ProfileInformation to the submit use case. The use case's Maybe
 * drives the outcome: an emitted Error re-flags a field, while completion or a stream error sets
 * close to true. init resets all three flags to false, skip closes without submitting, and
 * onDismiss records the close through its own use case on an io thread.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.BuzzLog

import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProfileFormViewModel(
    private val submitUsecase: SubmitProfileInformationUsecase,
    private val profileViewClosedUsecase: SetProfileViewClosedUsecase,
    minBirthYear: Int,
    maxBirthYear: Int,
    private val eventTracker: ProfileEventTracker
) : ViewModel() {

    private val birthYearInvalid = MutableLiveData(false)
    private val genderInvalid = MutableLiveData(false)
    private val close = MutableLiveData(false)

    /**
     * Years after minBirthYear up to and including maxBirthYear, as strings. With bounds 1950 and
     * 1953 the list is "1951", "1952", "1953", so min itself is left out. Equal bounds give an
     * empty list, and a max below min makes List throw on the negative size.
     */
    val birthYears = List(maxBirthYear - minBirthYear) { "${minBirthYear + it + 1}" }

    val isBirthYearInvalid: LiveData<Boolean>
        get() = birthYearInvalid

    val isGenderInvalid: LiveData<Boolean>
        get() = genderInvalid

    fun getClose(): LiveData<Boolean> = close

    /**
     * Null until a gender is picked, which fails validateGender.
     */
    var gender: Gender? = null

    /**
     * Any text toIntOrNull rejects, such as "" or "abc", fails validation; the parsed year is not
     * checked against birthYears.
     */
    var birthYear: String? = null

    private fun buildProfileInformation(): ProfileInformation? {
        return if (validateProfileForm()) {
            // The !! operators rely on validateProfileForm having just confirmed that birthYear
            // parses and gender is non-null.
            ProfileInformation(birthYear!!.toInt(), genderToString(gender!!))
        } else {
            null
        }
    }

    private fun genderToString(gender: Gender) = when (gender) {
        Gender.MALE -> "MALE"
        Gender.FEMALE -> "FEMALE"
    }

    /**
     * Reached when the submit stream errors. It records a failure with an unknown reason and
     * closes the form instead of leaving it open for another try.
     */
    private fun onSubmitError(
        e: Throwable
    ) {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.UNKNOWN.toString()
            )
        )
        BuzzLog.e(TAG, e)
        close.value = true
    }

    private fun clearBirthYearInvalid() {
        birthYearInvalid.value = false
    }

    private fun clearGenderInvalid() {
        genderInvalid.value = false
    }

    /**
     * Completion without an Error means the submission was accepted, so both invalid flags clear
     * before close is raised.
     */
    private fun onSubmitSuccess() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_SUCCESS
        )
        birthYearInvalid.value = false
        genderInvalid.value = false
        close.value = true
    }

    private fun showBirthYearInvalid() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR.toString()
            )
        )
        birthYearInvalid.value = (true)
    }

    private fun showGenderInvalid() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.GENDER.toString()
            )
        )
        genderInvalid.value = true
    }

    /**
     * Clears or raises the birth-year flag as a side effect, and a failure also records a
     * SUBMIT_FAILED event with the birth-year reason.
     */
    private fun validateBirthYear(): Boolean {
        val birthYear = this.birthYear
        val result = birthYear?.toIntOrNull() != null
        if (result) {
            clearBirthYearInvalid()
        } else {
            showBirthYearInvalid()
        }
        return result; 
    }

    private fun validateGender(): Boolean {
        val result = gender != null
        if (result) {
            clearGenderInvalid()
        } else {
            showGenderInvalid()
        }
        return result; 
    }

    private fun validateProfileForm(): Boolean {
        // The non-short-circuit and runs both validators, so both fields are flagged at once; with
        // && a bad birth year would hide a missing gender.
        return validateBirthYear() and validateGender()
    }

    fun submit() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.TRY_SUBMIT
        )
        // Null when either field failed, in which case nothing is submitted and the invalid flags
        // already show why.
        val profileInformation: ProfileInformation? = buildProfileInformation()
        profileInformation?.let {
            // An emitted value is a rejection reason and keeps the form open; completing with no
            // value is success.
            submitUsecase.execute(it)
                .subscribe(object : MaybeObserver<SubmitProfileInformationUsecase.Error> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(error: SubmitProfileInformationUsecase.Error) {
                        // Error values other than these two leave the form unchanged and record no
                        // event.
                        if (error == SubmitProfileInformationUsecase.Error.InvalidBirthYear) {
                            showBirthYearInvalid()
                        } else if (error == SubmitProfileInformationUsecase.Error.InvalidGender) {
                            showGenderInvalid()
                        }
                    }

                    override fun onError(t: Throwable) {
                        onSubmitError(t)
                    }

                    override fun onComplete() {
                        onSubmitSuccess()
                    }
                })
        }
    }

    /**
     * Resets every flag, close included, so a form that closed earlier starts open again, and
     * records SHOW.
     */
    fun init() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SHOW
        )
        birthYearInvalid.value = false
        genderInvalid.value = false
        close.value = false
    }

    fun onDismiss() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.CLOSE
        )
        // Runs on Schedulers.io(). Both the result and any error are ignored, and close is not
        // touched, so nothing here reaches the view.
        profileViewClosedUsecase.invoke()
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // no-op
                },
                {
                    // no-op
                }
            )
    }

    /**
     * Closes without validating or submitting, leaving birthYear and gender as they were.
     */
    fun skip() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SKIP
        )
        close.value = true
    }

    enum class Gender {
        MALE,
        FEMALE
    }

    companion object {
        private val TAG = ProfileFormViewModel::class.java.simpleName
    }
}
