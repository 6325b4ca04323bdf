// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) external-auth account repository. No
// external sign-in service here: there is never an account.
package com.zenvitec.buzzad.benefit.extauth.domain.repository

import io.reactivex.Single

class ExternalAuthAccountIdRepository {
    fun getAccountId(): Single<String> = Single.error(IllegalStateException("No external auth account"))
}
