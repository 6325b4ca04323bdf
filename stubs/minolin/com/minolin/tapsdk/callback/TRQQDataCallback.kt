// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the callback that receives the payload of a quick-questions message.
package com.minolin.tapsdk.callback

import kotlinx.serialization.json.JsonObject

interface TRQQDataCallback {
    fun onQuickQuestionDataReceived(data: JsonObject)
}
