// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) loading state of a feed item.
package com.zenvitec.buzzad.benefit.presentation.feed.ad

enum class ItemLoadingState { IDLE, LOADING, LOADED, FAILED }
