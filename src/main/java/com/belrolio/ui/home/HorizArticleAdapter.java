/*
 * Feeds a horizontal RecyclerView with article cards. setDataList stores the list and getItemCount
 * reports its size. onCreateViewHolder inflates a card whose width depends on how many articles
 * there are. onBindViewHolder sets that card's side margins and fills its image, title, subtitle
 * and click target through bindArticle. Both create and bind recompute the same count from
 * dataList, so a single article gets a full-width card while several get narrower cards side by
 * side.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.ArticleData;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;

import java.util.ArrayList;

public class HorizArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = HorizArticleAdapter.class.getSimpleName();

    /**
     * Raw list whose entries are cast to ArticleData when bound; it stays null until setDataList
     * runs, and getItemCount treats null as zero items.
     */
    private ArrayList dataList;
    private Context context;

    /**
     * View types are identified by ordinal, so ARTICLE is 0; reordering the constants changes the
     * ints that getItemViewType and onCreateViewHolder compare.
     */
    private enum  ArticleViewType{
        ARTICLE,
        ViewTypeEnum;

        public int getValue() {
            return this.ordinal();
        }
    }

    private boolean matchesViewType(int viewType, ArticleViewType matchViewType){
        return viewType == matchViewType.getValue();
    }

    private class ArticleViewHolder extends RecyclerView.ViewHolder {
        final public View view;

        public ArticleViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Looks up views by resource name inside the card through ResourceUtil, then writes the image
     * URL, title and desc into them. The whole card gets a click listener that passes linkUrl to
     * LibUtil.gotoLinkUrl. The listener captures this articleData, so rebinding a recycled card
     * replaces it with the new article's link.
     */
    private static void bindArticle(View view, ArticleData articleData, Context context){
        ImageView imageView = (ImageView) ResourceUtil.getViewByString("article_image", view, context);
        ImageUtil.displayImage1(articleData.imgUrl, imageView, 0, context);

        TextView titleTextView = (TextView) ResourceUtil.getViewByString("article_title", view, context);
        titleTextView.setText(articleData.title);

        TextView descTextView = (TextView) ResourceUtil.getViewByString("article_subtitle", view, context);
        descTextView.setText(articleData.desc);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibUtil.gotoLinkUrl(articleData.linkUrl, context);
            }
        });
    }

    public HorizArticleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list means nothing to show yet, so RecyclerView asks for no holders.
        if (dataList != null){
            return dataList.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // at this moment we have only one
        return ArticleViewType.ARTICLE.getValue();
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so dataList is non-null and the
        // index is in range here.
        ArticleData articleData = (ArticleData) dataList.get(position);

        final Context context = this.context;

        int mScreens;
        {
            // With itemShow fixed at 1, the division and ceiling leave the count unchanged: 4
            // articles give mScreens 4. The value is only used to tell one article from several.
            int itemCount = dataList != null ? dataList.size() : 0;
            int itemShow = 1;
            double screenFraction = (itemCount / (float)itemShow);
            mScreens = (int)Math.ceil(screenFraction); // 1.1 == 2
        }

        final int numberArticles = mScreens;

        {
            // set margin for each article view
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // Dimensions are resolved by name at bind time through getIdentifier in the app's own
            // package.
            Resources resources = context.getResources();
            final int generalPadding = resources.getDimensionPixelSize(resources.getIdentifier("page_generic_padding", "dimen", context.getPackageName()));
            final int spaceBetweenItem = resources.getDimensionPixelSize(resources.getIdentifier("spacing_between_horiz_item_article", "dimen", context.getPackageName()));

            // A lone article is padded by page_generic_padding on both sides.
            boolean hasVerticalScreens = numberArticles == 1;
            if (hasVerticalScreens){
                if (layoutParams != null) {
                    layoutParams.leftMargin = generalPadding;
                    layoutParams.rightMargin = generalPadding;
                }
            }
            else{
                if (layoutParams != null) {
                    // With several articles, each card except the last puts
                    // spacing_between_horiz_item_article on its right and nothing on its left. For
                    // 3 articles, positions 0 and 1 get left 0 and right spacing, and position 2
                    // gets 0 on both sides.
                    boolean isFirstArticle = position == 0;
                    boolean isLastArticle = position == (numberArticles - 1);

                    if (isFirstArticle){
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = spaceBetweenItem;
                    }
                    else{
                        if (isLastArticle){
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                        }
                        else{
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = spaceBetweenItem;
                        }
                    }
                }
            }

            // Margins are written back on every bind because RecyclerView reuses holders whose old
            // margins came from another position.
            holder.itemView.setLayoutParams(layoutParams);
        }

        int viewType = holder.getItemViewType();
        ArticleViewHolder articleViewHolder = (ArticleViewHolder)holder;

        // Only one type exists, so this branch runs for every holder.
        if (matchesViewType(viewType, ArticleViewType.ARTICLE)){
            bindArticle(articleViewHolder.view, articleData, context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = this.context;

        // Same count as in onBindViewHolder, but read when the holder is created; the holder keeps
        // the width chosen here when it is later rebound.
        int mScreens;
        {
            int itemCount = dataList != null ? dataList.size() : 0;
            int itemShow = 1;
            double screenFraction = (itemCount / (float)itemShow);
            mScreens = (int)Math.ceil(screenFraction); // 1.1 == 2
        }

        final int numberArticles = mScreens;

        // -1 marks that no layout was chosen, so any view type other than ARTICLE ends in the
        // exception below.
        int layoutIdString = -1;

        if (viewType == ArticleViewType.ARTICLE.getValue()){
            layoutIdString = ResourceUtil.getLayoutIdFromString("featured_article_item_horiz", context);
        }

        if (layoutIdString == -1){
            String message = "error_unhandled_view_type " + viewType;
            Log.e(TAG, message);
            throw new RuntimeException(message);
        }

        // Inflating with the parent but attachToRoot false gives the view layout params from the
        // RecyclerView without adding it, which the cast to RecyclerView.LayoutParams below
        // depends on.
        View viewRef = LayoutInflater.from(parent.getContext()).inflate(layoutIdString, parent, false);

        int screenWidth = DeviceUtil.getScreenWidth(context);

        {
            boolean hasVerticalScreens = numberArticles == 1;
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) viewRef.getLayoutParams();

            if (hasVerticalScreens){
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            else{
                // With several articles each card is 85% of the screen width, so 1080 px gives
                // 918.
                layoutParams.width = Math.round(screenWidth * 0.85f);
                layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            }

            viewRef.setLayoutParams(layoutParams);
        }

        return new ArticleViewHolder(viewRef);
    }

    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Only swaps the reference; nothing here notifies RecyclerView, and later changes made to the
     * same list show up on the next bind.
     */
    public void setDataList(ArrayList<ArticleData> dataList) {
        this.dataList = dataList;
    }
}
