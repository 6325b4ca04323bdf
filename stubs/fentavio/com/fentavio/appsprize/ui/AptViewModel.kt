// Stand-in for the AppsPrize SDK's view model of its offers screen, which no registry serves: it
// shows the storage's offers and apps.
package com.fentavio.appsprize.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fentavio.appsprize.data.AppStorage
import com.fentavio.appsprize.data.AppsPrizeOffer
import kotlinx.coroutines.flow.StateFlow

class AptViewModel(storage: AppStorage) : ViewModel() {

    val offers: StateFlow<List<AppsPrizeOffer>> = storage.offers
    val apps: StateFlow<List<AppsPrizeOffer>> = storage.apps

    class AptViewModelFactory(private val storage: AppStorage) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AptViewModel(storage) as T
        }
    }
}
