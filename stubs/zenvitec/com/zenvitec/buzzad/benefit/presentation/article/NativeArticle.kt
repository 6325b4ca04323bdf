// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) native article.
package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.core.models.Article
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign

class NativeArticle(unitId: String, val article: Article) : NativeCampaign(unitId)
