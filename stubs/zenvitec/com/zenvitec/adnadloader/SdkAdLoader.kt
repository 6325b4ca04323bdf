// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad-network loader interface.
package com.zenvitec.adnadloader

import io.reactivex.Single

interface SdkAdLoader {
    fun createRenderer(): Single<SdkRenderer>
}
