// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) article repository.
package com.zenvitec.buzzad.benefit.core.article.domain.repository

import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult
import io.reactivex.Single

interface ArticleRepository {
    fun fetchArticles(articleRequest: ArticleRequest): Single<ArticleResult>
}
