/*
 * Shows a single row holding two sort labels, one for discount and one for reward, which act like
 * a radio pair that can also be cleared. The adapter keeps the chosen SortType in its own field.
 * Each click rewrites that field, refreshes the selected flag on both labels from it, and then
 * reports the new value to the registered listener. Because the choice lives in the adapter and
 * not in the view, a rebound row shows the last choice, and getCurrentSortType reads it without
 * waiting for a callback.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.buzzad.benefit.presentation.feed.R

class AdSortingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sortType = SortType.None
    private var sortTypeListener: OnSortTypeSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.bz_view_feed_sort_options, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * There is always exactly one row, so onBindViewHolder ignores position.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView
        val discountTextView = root.findViewById<TextView>(R.id.discountText)
        val rewardTextView = root.findViewById<TextView>(R.id.rewardText)

        // Both labels' selected flags are set from sortType alone, so at most one label is
        // selected; None clears both.
        fun updateSelectionState() {
            when (sortType) {
                SortType.Discount -> {
                    discountTextView.isSelected = true
                    rewardTextView.isSelected = false
                }
                SortType.Reward -> {
                    discountTextView.isSelected = false
                    rewardTextView.isSelected = true
                }
                else -> {
                    discountTextView.isSelected = false
                    rewardTextView.isSelected = false
                }
            }
        }
        updateSelectionState()

        discountTextView.setOnClickListener {
            // Clicking the selected label clears the sort to None. Clicking the other label
            // switches directly, e.g. from Reward to Discount, without passing through None.
            sortType = if (it.isSelected) {
                SortType.None
            } else {
                SortType.Discount
            }

            updateSelectionState()
            // The listener is optional; before one is set, a change is only stored in sortType.
            sortTypeListener?.onSortTypeSelected(sortType)
        }

        rewardTextView.setOnClickListener {
            sortType = if (it.isSelected) {
                SortType.None
            } else {
                SortType.Reward
            }

            updateSelectionState()
            sortTypeListener?.onSortTypeSelected(sortType)
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnSortTypeSelectedListener(onSortTypeSelectedListener: OnSortTypeSelectedListener) {
        this.sortTypeListener = onSortTypeSelectedListener
    }

    fun getCurrentSortType() = sortType

    enum class SortType {
        Reward,
        Discount,
        None
    }

    interface OnSortTypeSelectedListener {
        fun onSortTypeSelected(sortType: SortType)
    }
}
