// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed categories and their filter bar.
package com.zenvitec.buzzad.benefit.presentation.feed.category

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.feed.R

enum class CategoryType(val resourceId: Int, val revenueTypes: List<AdRevenueType>) {
    ALL(R.string.bz_feed_category_all, emptyList()),
    ACTION(R.string.bz_feed_category_action, listOf(AdRevenueType.CPA, AdRevenueType.CPI, AdRevenueType.CPE, AdRevenueType.CPQ, AdRevenueType.CPY)),
    CLICK(R.string.bz_feed_category_click, listOf(AdRevenueType.CPC, AdRevenueType.CPM, AdRevenueType.CPV));

    companion object {
        fun getCategoryTypeFromName(name: String): CategoryType? = values().firstOrNull { it.name == name }
    }
}

class FeedCategory(val tag: String, val title: String)

class CategoryAdapter(
    private val textSelectedColor: Int,
    private val textDefaultColor: Int,
    private val backgroundSelectedColor: Int,
    private val backgroundDefaultColor: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnCategoryChangedListener {
        fun onCategoryChanged(category: FeedCategory)
    }

    private var categories: List<FeedCategory> = emptyList()
    private var selected = 0
    private var listener: OnCategoryChangedListener? = null

    fun setCategories(categories: List<FeedCategory>) {
        this.categories = categories
    }

    fun setOnCategoryChangedListener(listener: OnCategoryChangedListener) {
        this.listener = listener
    }

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bar = holder.itemView as LinearLayout
        val context = bar.context
        bar.removeAllViews()
        categories.forEachIndexed { index, category ->
            bar.addView(TextView(context).apply {
                text = category.title
                val isSelected = index == selected
                setTextColor(ContextCompat.getColor(context, if (isSelected) textSelectedColor else textDefaultColor))
                setBackgroundColor(ContextCompat.getColor(context, if (isSelected) backgroundSelectedColor else backgroundDefaultColor))
                setOnClickListener {
                    selected = index
                    onBindViewHolder(holder, position)
                    listener?.onCategoryChanged(category)
                }
            })
        }
    }
}
