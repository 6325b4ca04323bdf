/*
 * Hosts the profile form for callers that have no AppCompatActivity. It reads the unit ID extra
 * that ProfileFormViewManager puts on the intent and shows the fragment through the manager's
 * companion openProfileForm. The fragment finishes this activity when it is dismissed.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.lib.BuzzLog

class ProfileFormDummyActivity : AppCompatActivity() {
    companion object {
        const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity.KEY_UNIT_ID"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        BuzzLog.d("ProfileFormDummyActivity", "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_profile_form_dummy_activity)
        // On recreation the fragment manager restores the dialog fragment by itself, so showing it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            openProfileForm()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BuzzLog.d("ProfileFormDummyActivity", "onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads getIntent(), which is still the creating intent because setIntent is not called
        // here, and shows another form instance.
        openProfileForm()
    }

    fun openProfileForm() {
        // If the extra is missing, no form is shown and the activity stays open.
        intent.getStringExtra(ProfileFormDummyActivity.KEY_UNIT_ID)?.let {unitId ->
            ProfileFormViewManager.openProfileForm(this, unitId)
        }
    }
}
