/*
 * Holds a native creative's fields as mutable properties with defaults, and build copies them into
 * a read-only map keyed by snake_case names, such as landingType under "landing_type".
 */
package com.zenvitec.lib.mock.builder

class CreativeNativeBuilder : HashMap<String, Any>() {
    /**
     * Only this default marks the map as native; the other strings start empty and width and
     * height start at 0.
     */
    var type: String = "NATIVE"
    var landingType: String = ""
    var adchoiceUrl: String = ""
    var filterable: Boolean = false
    var callToAction: String = ""
    var shortActionDescription: String = ""
    var clickUrl: String = ""
    var imageUrl: String = ""
    var iconUrl: String = ""
    var width: Int = 0
    var height: Int = 0
    var background: String = ""
    var title: String = ""
    var description: String = ""
    var videoId: String = ""

    /**
     * Each call makes a new map from the current property values, so later property changes leave
     * maps already returned unchanged.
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
            "image_url" to imageUrl,
            "icon_url" to iconUrl,
            "width" to width,
            "height" to height,
            "background" to background,
            "title" to title,
            "description" to description,
            "video_id" to videoId,
        )
    }
}
