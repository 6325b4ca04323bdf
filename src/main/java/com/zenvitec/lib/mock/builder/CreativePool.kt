/*
 * Collects creative maps through builder blocks: each call configures a fresh builder, builds it
 * and appends the map in call order.
 */
package com.zenvitec.lib.mock.builder

import java.util.ArrayList

class CreativePool : ArrayList<Map<String, Any>>() {

    fun creativeNative(block: CreativeNativeBuilder.() -> Unit) {
        val builder = CreativeNativeBuilder()
        block.invoke(builder)
        add(builder.build())
    }

    fun creativeVideo(block: CreativeVideoBuilder.() -> Unit) {
        val builder = CreativeVideoBuilder()
        block.invoke(builder)
        add(builder.build())
    }
}
