// Stand-in for the Outbrain SDK (not served by Maven Central): registration only.
package com.outbrain.OBSDK

import android.content.Context

object Outbrain {
    /**
     * Does nothing here; the real SDK keeps the partner key.
     */
    @JvmStatic
    fun register(context: Context, partnerKey: String?) {}
}
