/*
 * Adapter for a horizontal RecyclerView of play-time cards. Each position inflates karmaplay_item
 * and hands it, with that position's KarmaPlayData, to one shared KarmaPlayCardHandler. Until
 * setDataList runs, the count is zero and nothing binds.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.util.KarmaPlayCardHandler;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.util.LibUtil;

import java.util.ArrayList;

/**
 * Horizontal list of the play-time cards of one bonus-page container; each card is bound by a
 * KarmaPlayCardHandler that reports to the bonus page's play handler.
 */
public class HorizKarmaPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * One handler is made per adapter and reused for every card, so all cards report to the same
     * playHandler.
     */
    private final KarmaPlayCardHandler karmaPlayCardHandler;
    private ArrayList<KarmaPlayData> dataList;

    public HorizKarmaPlayAdapter(Activity activity, KarmaPlayCardHandler.IResponsePlayhandler playHandler) {
        this.activity = activity;
        this.karmaPlayCardHandler = new KarmaPlayCardHandler(playHandler, activity);
    }

    /**
     * The list is held by reference, and the whole list is redrawn.
     */
    public void setDataList(ArrayList<KarmaPlayData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before setDataList, counts as zero items, so onBindViewHolder never reads
        // it.
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.karmaplay_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = ((CardViewHolder) holder).view;
        // LibUtil.enableButtonAlpha runs on every bind, before the handler sets up the card.
        LibUtil.enableButtonAlpha(view);
        karmaPlayCardHandler.initKarmaPlayContainer(view, dataList.get(position), activity);
    }

    /**
     * Holds the inflated root so binding can hand it straight to the handler.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        final View view;

        CardViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
