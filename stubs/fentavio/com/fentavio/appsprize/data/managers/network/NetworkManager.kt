// Stand-in for the AppsPrize SDK's network manager, which no registry serves. There is no
// AppsPrize server here: an event is only logged.
package com.fentavio.appsprize.data.managers.network

import com.fentavio.appsprize.util.AppsPrizeLog

class NetworkManager {

    fun send(event: NetworkEvent, params: Map<String, String>?) {
        AppsPrizeLog.log("NetworkManager: $event $params (no server)")
    }
}
