// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) point-service client: there is no
// point server here, so the balance is 0.
package com.zenvitec.point.api

class PointServiceApi {
    fun getPoints(): Int = 0
}
