/*
 * Shows the list held by EnjoyAdListUtils.adList in a vertical RecyclerView under a toolbar with
 * an Up button, and asks EnjoyAdListUtils to load an ad whenever the screen finishes.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.enjoy.EnjoyAdListUtils
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.MoreAppListAdapter

class MoreAppsActivity : BaseActivity() {

    private lateinit var adapter: MoreAppListAdapter
    /**
     * Both Up and the default back press go through finish, so the ad load runs each time the
     * screen closes.
     */
    override fun finish() {
        EnjoyAdListUtils.loadAd(this)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)

        setSupportActionBar(findViewById(R.id.toolBarMoreApps))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(R.string.str_more_app)

        // The adapter receives the list as it is at creation time.
        adapter = MoreAppListAdapter(EnjoyAdListUtils.adList)
        findViewById<RecyclerView>(R.id.rvMoreApps).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvMoreApps).adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up closes the screen here; the call to super still runs afterwards and its result is
            // returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
