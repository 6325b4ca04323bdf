// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the offer event of a placement's offer (the SDK reads none of its fields).
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
class TROfferEvent
