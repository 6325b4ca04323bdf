// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) event: the external-auth screen closed.
package com.zenvitec.buzzad.benefit.extauth.domain.model

object RxBusEventExternalAuthClosed
