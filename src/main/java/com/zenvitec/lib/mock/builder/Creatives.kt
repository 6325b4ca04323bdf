/*
 * Keeps built creative maps in call order, one map per builder call.
 */
package com.zenvitec.lib.mock.builder

class Creatives : ArrayList<Map<String, Any>>() {
    inline fun creativeNative(block: CreativeNativeBuilder.() -> Unit) {
        add(CreativeNativeBuilder().apply(block).build())
    }

    inline fun creativeVideo(block: CreativeVideoBuilder.() -> Unit) {
        add(CreativeVideoBuilder().apply(block).build())
    }
}
