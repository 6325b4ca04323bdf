// Stand-in for an AppsPrize SDK offer (an app to play for a reward), which no registry serves.
package com.fentavio.appsprize.data

data class AppsPrizeOffer(
    val packageName: String,
    val title: String
)
