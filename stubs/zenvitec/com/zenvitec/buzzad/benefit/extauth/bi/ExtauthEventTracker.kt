// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) external-auth event tracker.
package com.zenvitec.buzzad.benefit.extauth.bi

class ExtauthEventTracker(val unitId: String)
