/*
 * Exposes adsResponseRaw, the entry point of the mock-response DSL, and sets the Java facade class
 * name so Java code calls it as a static method of AdsResponseBuilderKt. Each shown builder
 * applies its lambda to a fresh instance and returns build(), so nested blocks collect ads into a
 * response wrapped in a ResponseRaw.
 */
@file:JvmName("AdsResponseBuilderKt")

package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.model.ResponseRaw

/**
 * A new ResponseRawBuilder is made on every call, so nothing carries over between calls.
 */
fun adsResponseRaw(block: ResponseRawBuilder.() -> Unit): ResponseRaw<AdsResponse> =
    ResponseRawBuilder()
        .apply(block)
        .build()

// Sample of the builder DSL; not called anywhere.
private fun usage() {
    adsResponseRaw {
        adsResponse {
            ads {
                ad {
                    name = "dsl test"
                    actionReward = 0
                    landingReward = 1
                    creativeNative {
                        title = "Mock"
                        description = "Native Ad"
                        videoId = "12"
                    }
                }
                // This ad's raw creative comes from creativeVideo; without that call or
                // creativeNative, build() would throw.
                ad {
                    callToAction = "Click Me"
                    creativeVideo {
                        callToAction = "Real Click Me"
                    }
                    creatives {
                        // id and name here set the enclosing ad's properties
                        creativeNative {
                            id = 0
                            name = "native1"
                        }
                        creativeNative {
                            id = 1
                            name = "native2"
                        }
                    }
                }
            }
            pagingKey = "pagingKey"
        }
    }
}
