/*
 * Shows the offers screen in Compose when the SDK is enabled, and closes the activity otherwise.
 * The style comes from the SDK config, or from the Builder defaults when there is none. The screen
 * reads offers and apps from a ViewModel backed by the SDK's app storage and recomposes as their
 * states change.
 */
package com.fentavio.appsprize.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import com.fentavio.appsprize.config.style.AppsPrizeStyleConfig
import com.fentavio.appsprize.data.AppsPrizeSdk
import com.fentavio.appsprize.data.managers.network.NetworkEvent

class AptActivity: ComponentActivity() {

    /**
     * The ViewModel is lazy, so it is first fetched inside setContent, after the enabled check.
     * The provider keeps one instance across recreation.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this, AptViewModel.AptViewModelFactory(
                AppsPrizeSdk.holder.get(applicationContext).appStorage()
            )
        )[AptViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppsPrizeSdk.holder.get(applicationContext).isEnabled()
        ) {
            // A null bundle means a fresh start, so OffersOpened is sent once and not again after
            // a recreation such as a rotation.
            if (savedInstanceState == null) {
                AppsPrizeSdk.holder.get(applicationContext).networkManager?.send(
                    NetworkEvent.OffersOpened, null
                )
            }
            val style = AppsPrizeSdk.holder.get(applicationContext).config()?.style ?: AppsPrizeStyleConfig.Builder().build()
            setContent {
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color(style.secondaryColor))
                ) {
                    OffersScreen(style, viewModel.offers.collectAsState(), viewModel.apps.collectAsState()
                    )
                }
            }
        } else {
            // When the SDK is disabled, the activity ends without setting any content.
            finish()
        }
    }
}
