// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the see-through activity that hosts the content dialog when no
// activity of the app is at hand. It reads the two orientation layouts from its intent and shows them through
// TRDialogNonActivity, which the lifecycle observer then keeps informed.
package com.minolin.tapsdk.webview

import android.app.Activity
import android.os.Bundle
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.models.configuration.TRConfiguration
import java.lang.ref.WeakReference
import kotlinx.serialization.json.Json

internal class TRDialogActivity : Activity() {
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = WeakReference(this)
        // A recreated activity has already taken the dialog over through the lifecycle observer.
        if (savedInstanceState != null && MinoLin.trDialogNonActivity != null) return
        val portrait = intent.getStringExtra("portraitConfiguration")?.let {
            json.decodeFromString(TRConfiguration.serializer(), it)
        }
        val landscape = intent.getStringExtra("landscapeConfiguration")?.let {
            json.decodeFromString(TRConfiguration.serializer(), it)
        }
        MinoLin.trDialogNonActivity = TRDialogNonActivity {
            MinoLin.trDialogNonActivity = null
            current?.get()?.finish()
        }.apply {
            startFauxActivity(this@TRDialogActivity, portrait, landscape)
        }
    }

    private companion object {
        var current: WeakReference<TRDialogActivity>? = null
    }
}
