/*
 * Shows the user's point balance and a paged list of earning history entries. onCreateView resets
 * paging, sets up the recycler with its adapter and scroll listener, shows the stored balance and
 * requests page 1. Each successful response saves the returned user data and goes through
 * showEarnings. That method refreshes the balance, appends the entries and advances the page, or
 * switches to the empty layout when the first response has nothing. The scroll listener asks for
 * the next page whenever the last entry is visible and hasMore is true. The fragment's entries
 * list is the same list the adapter displays, so appending to it and notifying is enough to show a
 * new page.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.http_request.EarningsHistoryRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.LibSharedPrefJson;
import com.elderex.app.model.EarningHistoryEntryData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class EarningHistoryFragment extends Fragment {
    /**
     * Shown only when the first response has no entries; otherwise kept invisible.
     */
    private View emptyLayout;
    private TextView pointsView;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private EarningHistoryAdapter adapter;
    /**
     * The host activity, captured in onCreateView and used by the callbacks and listeners instead
     * of getActivity.
     */
    private Activity activity;

    /**
     * Number of the next page to request; it starts at 1 and rises by one after each response with
     * entries.
     */
    private int page;
    /**
     * True until a response returns fewer than 100 entries or an empty page follows earlier ones;
     * the scroll listener fetches only while it holds.
     */
    private boolean hasMore;
    /**
     * Raw list of all entries received so far; the adapter casts each element to
     * EarningHistoryEntryData.
     */
    private ArrayList entries;
    private EarningsHistoryRequest earningsRequest;

    public EarningHistoryFragment() {
        // onCreateView sets page back to 1 anyway, so this value matters only before the first
        // view.
        this.page = 1;
    }

    /**
     * A new callback is built for each fetch; it acts on the fragment's current fields.
     */
    private EarningsHistoryRequest.IRequestResponse createResponseCallback() {
        return new EarningsHistoryRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(EarningHistoryFragment.this.progressDialog);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // Paging state is left unchanged, so the next qualifying scroll requests the same
                // page again.
                ErrorDialogUtil.showErrorDialog2(errorObject, EarningHistoryFragment.this.activity);
            }

            @Override
            public void onSuccess(EarningsHistoryRequest.ResponseInfo responseInfo) {
                // Saved before showEarnings, which reads the point balance back from stored user
                // info.
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, EarningHistoryFragment.this.activity);
                EarningHistoryFragment.this.showEarnings(responseInfo.mFeedEntryData, responseInfo.emptyTitle, responseInfo.emptyMsg);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(EarningHistoryFragment.this.progressDialog);
            }
        };
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the recycler's layout manager to be a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                // The last visible index reaches entries.size() - 1 once the last entry is shown;
                // this test runs on every scroll event, and there is no in-flight check, so
                // repeated requests can be sent.
                if (EarningHistoryFragment.this.hasMore && lastVisibleItemIndex >= EarningHistoryFragment.this.entries.size() - 1) {
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    // Requests the page field, the next unfetched page: after a first response of
                    // 100 entries page is 2, so showing index 99 asks for page 2.
                    EarningHistoryFragment.this.earningsRequest.fetchMyEarnings(page, requestHelper, EarningHistoryFragment.this.createResponseCallback(), EarningHistoryFragment.this.activity);
                }
            }
        };
    }

    private void showEarnings(ArrayList entries, String emptyTitle, String emptyMsg) {
        // The balance is read back from stored user info, which the save just before this call has
        // updated.
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(this.activity);

        int userPoints = userInfo.currentPoints;
        String pointsStr = Integer.toString(userPoints);
        this.pointsView.setText(pointsStr);

        // An empty page after earlier pages only ends paging; a first empty response shows the
        // empty layout and leaves page and hasMore unchanged.
        if ((entries == null || entries.size() <= 0) && this.entries.size() > 0) {
            this.hasMore = false;
        } else if (entries == null || entries.size() <= 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.INVISIBLE);
            if (emptyTitle != null && emptyMsg != null) {
                TextView titleView = (TextView) this.emptyLayout.findViewById(R.id.generic_empty_title);
                titleView.setText(emptyTitle);
                TextView msgView = (TextView) this.emptyLayout.findViewById(R.id.generic_empty_msg);
                msgView.setText(emptyMsg);
            }
        } else {
            this.emptyLayout.setVisibility(View.INVISIBLE);
            this.recyclerView.setVisibility(View.VISIBLE);
            // The response list is appended to the held entries, which the adapter shares.
            this.entries.addAll(entries);
            // On page 1 the adapter is handed the fragment's list; later pages only need a notify,
            // since the adapter already holds the same list.
            if (this.page == 1) {
                this.adapter.setDataList(this.entries);
                this.adapter.notifyDataSetChanged();
            } else if (this.adapter != null && hasMore) {
                this.adapter.notifyDataSetChanged();
            }
            // A page of fewer than 100 entries is taken as the last: 100 entries leave hasMore
            // true, while 37 entries set it false. An exactly full last page leads to one more
            // request, and its empty reply ends paging through the first branch.
            if (entries.size() < 100) {
                this.hasMore = false;
            }
            // Advanced on every response with entries, including a short last page.
            this.page++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning_history, container, false);

        Activity parent = this.getActivity();
        this.activity = parent;
        // Paging state, page included, is reset whenever the view is created.
        this.page = 1;
        this.hasMore = true;
        this.entries = new ArrayList();
        this.earningsRequest = new EarningsHistoryRequest();


        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_id);
        this.adapter = new EarningHistoryAdapter(parent);
        this.recyclerView.setAdapter(this.adapter);
        RecyclerViewUtil.initRecyclerView(this.recyclerView, this.adapter, null, parent, this.createScrollListener(), null);

        // Stored info gives the balance shown until the first response arrives.
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(this.activity);

        this.emptyLayout = view.findViewById(R.id.emptylayout_id);
        this.pointsView = (TextView) view.findViewById(R.id.earnings_history_points_value);

        // Both stay hidden until the first response decides which one to show.
        this.emptyLayout.setVisibility(View.INVISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);

        // Created before the fetch below, whose start callback shows it.
        this.progressDialog = ProgViewUtil.initProgressDialog(this.activity);

        int userPoints = userInfo.currentPoints;
        String pointsStr = Integer.toString(userPoints);
        this.pointsView.setText(pointsStr);

        IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
        // The first page is requested on every view creation, using the page 1 set above.
        this.earningsRequest.fetchMyEarnings(this.page, requestHelper, this.createResponseCallback(), this.activity);

        return view;
    }

    /**
     * Static, so it holds no reference to the fragment; after setDataList its dataList is the
     * fragment's own entries list.
     */
    static private class EarningHistoryAdapter extends RecyclerView.Adapter {
        ArrayList dataList = null;
        private Context context;

        public EarningHistoryAdapter(Context context) {
            this.context = context;
        }

        public void setDataList(ArrayList entries) {
            this.dataList = entries;
        }

        @Override
        public int getItemCount() {
            // Reports no items until page 1 hands over the list.
            return this.dataList == null ? 0 : this.dataList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning_history, parent, false);
            return new EarningViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EarningViewHolder viewHolder = (EarningViewHolder) holder;
            // Visibility is set again on each bind because rows are recycled.
            viewHolder.itemView.setVisibility(View.VISIBLE);

            // Each element must be an EarningHistoryEntryData, or the cast throws.
            EarningHistoryEntryData entryData = (EarningHistoryEntryData) this.dataList.get(position);

            String priceStr = entryData.pointsStr;
            int priceColorHex = entryData.pointsColorHex;

            // A null points text hides the value; INVISIBLE keeps its space in the row.
            if (priceStr != null) {
                viewHolder.valueView.setVisibility(View.VISIBLE);
                viewHolder.valueView.setText(entryData.pointsStr);
                // setTextColor takes a packed ARGB int, so the alpha must be in the value:
                // 0xFF00AA00 draws green, while 0x0000AA00 draws fully transparent.
                viewHolder.valueView.setTextColor(priceColorHex);
            } else {
                viewHolder.valueView.setVisibility(View.INVISIBLE);
            }
            viewHolder.titleView.setText(entryData.title);

            String subTitle = entryData.desc;
            if (subTitle != null) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(subTitle);
            } else {
                // A null description hides the subtitle but keeps its space.
                viewHolder.subtitleView.setVisibility(View.INVISIBLE);
            }

            // The default icon id is passed along with the entry's icon URL.
            ImageUtil.displayImage1(entryData.feedIconURL, viewHolder.iconView, R.drawable.icon_default, this.context);
            viewHolder.dateView.setText(entryData.dateTxt);
        }

        /**
         * Holds the looked-up child views so binding skips findViewById; its itemView field hides
         * the superclass field of the same name and refers to the same view.
         */
        static class EarningViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            public final ImageView iconView;
            public final TextView titleView;
            public final TextView subtitleView;
            public final TextView valueView;
            public final TextView dateView;

            public EarningViewHolder(View view) {
                super(view);

                this.itemView = view;
                this.iconView = (ImageView) view.findViewById(R.id.item_point_feed_icon);
                this.titleView = (TextView) view.findViewById(R.id.item_point_feed_title);
                this.subtitleView = (TextView) view.findViewById(R.id.item_point_feed_subtitle);
                this.valueView = (TextView) view.findViewById(R.id.item_point_feed_value);
                this.dateView = (TextView) view.findViewById(R.id.item_point_feed_date);
            }
        }
    }
}
