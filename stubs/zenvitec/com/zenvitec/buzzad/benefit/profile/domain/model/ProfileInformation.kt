// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) profile form data.
package com.zenvitec.buzzad.benefit.profile.domain.model

data class ProfileInformation(val birthYear: Int, val gender: String)
