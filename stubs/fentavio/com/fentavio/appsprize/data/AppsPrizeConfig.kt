// Stand-in for the AppsPrize SDK's configuration (token, user, style), which no registry serves.
package com.fentavio.appsprize.data

import com.fentavio.appsprize.config.style.AppsPrizeStyleConfig

class AppsPrizeConfig(
    val token: String,
    val userId: String,
    val style: AppsPrizeStyleConfig?
)
