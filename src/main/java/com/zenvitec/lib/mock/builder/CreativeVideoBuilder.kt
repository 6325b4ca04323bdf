/*
 * Holds a video creative's fields as mutable properties with defaults, and build copies them into
 * a read-only map keyed by snake_case names. Its type key defaults to "VIDEO", so consumers can
 * tell it apart from native maps.
 */
package com.zenvitec.lib.mock.builder

class CreativeVideoBuilder : HashMap<String, Any>() {
    var type: String = "VIDEO"
    var landingType: String = ""
    var adchoiceUrl: String = ""
    var filterable: Boolean = false
    var callToAction: String = ""
    var shortActionDescription: String = ""
    var clickUrl: String = ""
    /**
     * Unless changed, the map reports a vertical template.
     */
    var templateType: String = "VERTICAL"
    var description: String = ""
    /**
     * Autoplay is stored as an Int rather than a Boolean.
     */
    var autoplay: Int = 0
    var thumbnailUrl: String = ""
    var title: String = ""
    var iconUrl: String = ""
    var vastTag: String = ""
    var vastClickThrough: String = ""
    /**
     * Stored in the map as a list under "vast_click_trackings"; defaults to empty.
     */
    var vastClickTrackings: List<String> = listOf()
    var adnetworkCampaignId: String = ""

    /**
     * Each call makes a new map with every key present, including those still at their empty
     * defaults.
     */
    fun build(): Map<String, Any> {
        return mapOf(
            "type" to type,
            "landing_type" to landingType,
            "adchoice_url" to adchoiceUrl,
            "filterable" to filterable,
            "call_to_action" to callToAction,
            "short_action_description" to shortActionDescription,
            "click_url" to clickUrl,
            "template_type" to templateType,
            "description" to description,
            "autoplay" to autoplay,
            "thumbnail_url" to thumbnailUrl,
            "title" to title,
            "icon_url" to iconUrl,
            "vast_tag" to vastTag,
            "vast_click_through" to vastClickThrough,
            "vast_click_trackings" to vastClickTrackings,
            "adnetwork_campaign_id" to adnetworkCampaignId,
        )
    }
}
