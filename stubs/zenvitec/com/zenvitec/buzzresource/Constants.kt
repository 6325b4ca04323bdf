// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) resource-module constants.
package com.zenvitec.buzzresource

const val ANDROID_RES_SCHEMA = "http://schemas.android.com/apk/res/android"
