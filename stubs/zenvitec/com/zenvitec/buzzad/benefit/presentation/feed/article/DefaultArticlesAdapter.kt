// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) default article adapter: the title.
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle

class DefaultArticlesAdapter : ArticlesAdapter<ArticlesAdapter.ArticleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArticleViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ArticleViewHolder, nativeArticle: NativeArticle?) {
        (holder.itemView as TextView).text = nativeArticle?.article?.title
    }
}
