// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) reward error.
package com.zenvitec.buzzad.benefit.core.ad.reward

class RewardError(message: String) : Exception(message)
