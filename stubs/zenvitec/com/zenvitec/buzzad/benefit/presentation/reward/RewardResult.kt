// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) reward outcome.
package com.zenvitec.buzzad.benefit.presentation.reward

enum class RewardResult { SUCCESS, ALREADY_PARTICIPATED, UNKNOWN_ERROR }
