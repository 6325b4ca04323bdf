/*
 * Opens a unit's profile form and can tell the caller when that form closes. On an
 * AppCompatActivity the form is shown directly as a bottom sheet fragment. Any other context
 * starts ProfileFormDummyActivity, which shows the same fragment through the companion's
 * openProfileForm. When a listener is given, launchProfileForm passes it a Single backed by the
 * close use case from ProfileModule, built for the same context and unit. The subscription field
 * holds the most recent subscription to that stream.
 */
package com.zenvitec.buzzad.benefit.profile.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormFragment
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProfileFormViewManager(private val context: Context,
                             private val unitId: String) {
    /**
     * Created once per manager, so every Single returned by launchProfileForm reads the same close
     * use case.
     */
    private val closedUsecase = ProfileModule(context, unitId).provideGetProfileViewClosedObservableUsecase()
    private var subscription: Disposable? = null


    /**
     * Generates a no-argument overload so Java callers can launch the form without passing a
     * listener.
     */
    @JvmOverloads
    fun launchProfileForm(closeListener: ((Single<Boolean>) -> Unit)? = null) {
        if (isAppCompatActivity(context)) {
            openProfileForm(context, unitId)
        } else {
            startDummyActivity(context, unitId)
        }
        // The form is launched before the Single is built, but Single.create is lazy: the close
        // stream is subscribed only when the listener subscribes to the Single it receives.
        closeListener?.invoke(observeProfileViewClosed())
    }

    private fun observeProfileViewClosed(): Single<Boolean> {
        // Each subscription to the returned Single subscribes to the use case again and overwrites
        // the subscription field. The use case runs on the io scheduler and its results arrive on
        // the main thread.
        return Single.create { emitter ->
            subscription = closedUsecase.invoke()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        BuzzLog.d("ProfileFormViewManager", "ProfileView is detected closed")
                        emitter.onSuccess(true)
                        // Disposing after the first value means a single close event completes the
                        // Single. Later emissions never reach the finished emitter.
                        subscription?.dispose()
                    },
                    { }
                )
        }
    }

    // Hosts the form in a separate activity when the context cannot show a fragment itself
    private fun startDummyActivity(context: Context, unitId: String) {
        val intent = Intent(context, ProfileFormDummyActivity::class.java).apply {
            putExtra(ProfileFormDummyActivity.KEY_UNIT_ID, unitId)
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application context.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    private fun isAppCompatActivity(context: Context): Boolean {
        return context is AppCompatActivity
    }

    companion object {
        /**
         * Does nothing unless the context is an AppCompatActivity, because showing the dialog
         * fragment needs its supportFragmentManager.
         */
        fun openProfileForm(context: Context, unitId: String) {
            if (context is AppCompatActivity) {
                val fragment = ProfileFormFragment().apply {
                    setUnitId(unitId)
                }
                fragment.show(context.supportFragmentManager, "external_auth_fragment")
            }
        }
    }
}
