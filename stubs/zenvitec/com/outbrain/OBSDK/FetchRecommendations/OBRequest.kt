// Stand-in for the Outbrain SDK (not served by Maven Central): a recommendations request.
package com.outbrain.OBSDK.FetchRecommendations

class OBRequest(val url: String?, val widgetId: String)
