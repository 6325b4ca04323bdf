// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) login check.
package com.zenvitec.buzzvideo.auth

interface VideoAuthManager {
    fun isLogin(): Boolean
}
