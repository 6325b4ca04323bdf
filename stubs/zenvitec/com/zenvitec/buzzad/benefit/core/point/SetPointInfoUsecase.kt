// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) point-info use case.
package com.zenvitec.buzzad.benefit.core.point

class SetPointInfoUsecase
