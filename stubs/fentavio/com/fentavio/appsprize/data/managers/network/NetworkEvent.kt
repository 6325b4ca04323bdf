// Stand-in for the AppsPrize SDK's tracked events, which no registry serves.
package com.fentavio.appsprize.data.managers.network

enum class NetworkEvent {
    OffersOpened
}
