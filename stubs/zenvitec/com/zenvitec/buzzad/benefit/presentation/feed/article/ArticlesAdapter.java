// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) adapter of the feed's articles.
package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;

public abstract class ArticlesAdapter<VH extends ArticlesAdapter.ArticleViewHolder> {
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(@NonNull ArticleViewHolder holder, NativeArticle nativeArticle);
}
