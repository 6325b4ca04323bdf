// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed screen: the configured toolbar
// over a FeedFragment.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

class FeedActivity : AppCompatActivity() {
    private lateinit var feedFragment: FeedFragment
    private var config: FeedConfig? = null
    private var initialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig? ?: run { finish(); return }
        this.config = config
        val container = FrameLayout(this).apply { id = ViewCompat.generateViewId() }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(config.feedToolbarHolderClass.newInstance().getView(this@FeedActivity, getString(R.string.bz_feed_title)))
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        feedFragment = FeedFragment()
        supportFragmentManager.beginTransaction().replace(container.id, feedFragment).commitNow()
    }

    override fun onStart() {
        super.onStart()
        val config = config
        if (!initialized && config != null) {
            initialized = true
            feedFragment.init(config)
        }
    }

    companion object {
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_FEED_CONFIG"
    }
}
