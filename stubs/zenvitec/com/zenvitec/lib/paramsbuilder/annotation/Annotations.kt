// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) request-parameter annotations.
package com.zenvitec.lib.paramsbuilder.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Key(val value: String)

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Params(val path: String)
