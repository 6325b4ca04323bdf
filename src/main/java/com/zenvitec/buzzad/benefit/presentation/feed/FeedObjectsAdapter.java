/*
 * Presents first header, second header, ad and article rows as one RecyclerView list. A
 * FeedObjectProvider maps every feed position to a ViewType and a position inside the source
 * adapter. Creation and binding are then delegated by type: headers go to FeedHeaderViewAdapter
 * and the rest to the wrapped ad or article adapter. Header rows are bound with the stored
 * totalReward. After new ads or articles arrive, onItemsLoaded rebuilds a DefaultBlender and
 * refreshes the whole list.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;

public class FeedObjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter adAdapter;
    private final RecyclerView.Adapter articleAdapter;
    private final FeedObjectProvider blender;
    private final FeedHeaderViewAdapter firstHeaderAdapter;
    private final FeedHeaderViewAdapter secondHeaderAdapter;
    private int totalReward = 0;

    public FeedObjectsAdapter(FeedHeaderViewAdapter firstHeaderViewAdapter, FeedHeaderViewAdapter secondHeaderViewAdapter,
                              RecyclerView.Adapter adAdapter, RecyclerView.Adapter articleAdapter, String unitUid) {
        // A header is counted as present when its adapter is non-null, and the blend ratios come
        // from the benefit settings of unitUid.
        this(firstHeaderViewAdapter, secondHeaderViewAdapter, adAdapter, articleAdapter, new DefaultBlender(
                adAdapter,
                articleAdapter,
                firstHeaderViewAdapter != null,
                secondHeaderViewAdapter != null,
                BuzzAdBenefit.getInstance().getCore().getUnitManager().getBenefitSettings(unitUid)));
    }

    public FeedObjectsAdapter(FeedHeaderViewAdapter firstHeaderViewAdapter, FeedHeaderViewAdapter secondHeaderViewAdapter,
                              RecyclerView.Adapter adAdapter, RecyclerView.Adapter articleAdapter, FeedObjectProvider blender) {
        this.firstHeaderAdapter = firstHeaderViewAdapter;
        this.secondHeaderAdapter = secondHeaderViewAdapter;
        this.adAdapter = adAdapter;
        this.articleAdapter = articleAdapter;
        this.blender = blender;
    }

    /**
     * Counts non-null header adapters, giving 0, 1 or 2.
     */
    public int getHeaderSize() {
        return (firstHeaderAdapter == null ? 0 : 1) + (secondHeaderAdapter == null ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        return blender.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return blender.getType(position).getCode();
    }

    /**
     * Assumes the headers occupy the first getHeaderSize() positions, which holds for
     * DefaultBlender since it adds headers before any ad or article.
     */
    public void notifyHeaderChanged() {
        for (int i = 0; i < getHeaderSize(); i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For ads and articles, sourcePosition is the index inside that adapter, not the feed
        // position. For example, the third ad may sit at feed position 7 but is bound as position
        // 2.
        ViewType viewType = blender.getType(position);
        int sourcePosition = blender.getPosition(position);
        if (viewType == ViewType.TYPE_FIRST_HEADER) {
            firstHeaderAdapter.onBindView(holder.itemView, totalReward);
        } else if (viewType == ViewType.TYPE_SECOND_HEADER) {
            secondHeaderAdapter.onBindView(holder.itemView, totalReward);
        } else if (viewType == ViewType.TYPE_AD) {
            adAdapter.onBindViewHolder(holder, sourcePosition);
        } else if (viewType == ViewType.TYPE_ARTICLE) {
            articleAdapter.onBindViewHolder(holder, sourcePosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header views are wrapped in anonymous ViewHolders. The ad and article adapters receive
        // this adapter's code (2 or 3) as viewType, not codes of their own. Any code other than
        // the headers and TYPE_AD goes to the article adapter.
        if (viewType == ViewType.TYPE_FIRST_HEADER.getCode()) {
            View view = firstHeaderAdapter.onCreateView(parent.getContext(), parent);
            return new RecyclerView.ViewHolder(view) {};
        } else if (viewType == ViewType.TYPE_SECOND_HEADER.getCode()) {
            View view = secondHeaderAdapter.onCreateView(parent.getContext(), parent);
            return new RecyclerView.ViewHolder(view) {};
        }
        if (viewType == ViewType.TYPE_AD.getCode()) {
            return adAdapter.onCreateViewHolder(parent, viewType);
        } else {
            return articleAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Only a DefaultBlender is rebuilt here. Another FeedObjectProvider must already reflect the
     * new rows before this call.
     */
    public void onItemsLoaded() {
        if (blender instanceof DefaultBlender) {
            ((DefaultBlender) blender).buildItems();
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the value, and headers show it at their next bind; notifyHeaderChanged forces
     * that rebind.
     */
    public void setTotalReward(int totalReward) {
        this.totalReward = totalReward;
    }

    /**
     * Supplies the feed-wide row count and, for each feed position from 0 to getCount() - 1, its
     * view type and its position in the source adapter.
     */
    interface FeedObjectProvider {
        int getCount();

        int getPosition(int position);

        ViewType getType(int position);
    }

    /**
     * The codes double as RecyclerView view types, so each must stay distinct and match the checks
     * in onCreateViewHolder.
     */
    enum ViewType {
        TYPE_FIRST_HEADER(0),
        TYPE_SECOND_HEADER(1),
        TYPE_AD(2),
        TYPE_ARTICLE(3);

        private final int value;

        ViewType(int value) {
            this.value = value;
        }

        public int getCode() {
            return value;
        }
    }
}
