/*
 * Shows the reels of one highlight in a three-column staggered grid, loaded through a view model
 * keyed by the id passed in the intent. onCreate sets up the views and hands click, refresh and
 * batch-download handling to listener objects that each receive this activity. It then observes
 * two LiveData values: loadState drives a loading dialog and the refresh spinner, and reels
 * replaces the whole list. Selection mode is kept in the adapter's isSelectMode flag, and
 * setBatchMode switches it along with the batch-download bar and the back icon.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.UserStoryReelsDetailAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.UserStoryReelsDetailViewModel
import app.error.AppException
import app.ui.detail.listeners.BatchDownloadClickListener
import app.ui.detail.listeners.ReelsBackClickListener
import app.ui.detail.listeners.ReelsItemClickListener
import app.ui.detail.listeners.ReelsRefreshListener
import app.ui.detail.listeners.ReelsBatchModeClickListener

class UserStoryReelsDetailActivity : BaseActivity() {
    companion object {


        /**
         * A null context returns without starting anything. An empty highlightId or title is left out
         * of the intent, so onCreate reads it back as null.
         */
        fun start(context: Context?, highlightId: String?, title: String?) {
            context ?: return
            val intent = Intent(context, UserStoryReelsDetailActivity::class.java)
            if (!TextUtils.isEmpty(highlightId)) {
                // The id is stored under the key "userId", and onCreate reads it back with that
                // same key, so both places must stay in step.
                intent.putExtra("userId", highlightId)
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title)
            }
            context.startActivity(intent)

        }
    }
    /**
     * The viewModels delegate scopes the view model to this activity, so loaded reels survive
     * configuration changes such as rotation.
     */
    val viewModel by viewModels<UserStoryReelsDetailViewModel>()

    var highlightId: String? = null
    var title: String? = null
    var adapter: UserStoryReelsDetailAdapter? = null
    var selectedItems: HashSet<DownloadMediaBean>? = null
    private var loadingDialog: Dialog? = null
    /**
     * The adapter receives this same list instance, and the reels observer refills it in place, so
     * it must never be reassigned or the adapter would keep showing the old list.
     */
    private val reelsItems = mutableListOf<ReelsMediaItem>()
    /**
     * Each of these getters calls findViewById on every access instead of caching the view.
     */
    private val tvHighLightReelsDetailFullName: TextView get() = findViewById(R.id.tvHighLightReelsDetailFullName)
    private val ivHighLightReelsDetailBack: ImageView get() = findViewById(R.id.ivHighLightReelsDetailBack)
    private val ivHighLightReelsDownload: ImageView get() = findViewById(R.id.ivHighLightReelsDownload)
    private val srlRefresh: SwipeRefreshLayout get() = findViewById(R.id.srlRefresh)
    private val rvRecyclerView: RecyclerView get() = findViewById(R.id.rvRecyclerView)
    private val rlBatchDownload: View get() = findViewById(R.id.rlBatchDownload)

    /**
     * While items are being selected, back only leaves batch mode, and a second press closes the
     * activity.
     */
    override fun onBackPressed() {
        if (adapter?.isSelectMode == true) {
            setBatchMode(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_light_reels_detail)
        highlightId = intent.getStringExtra("userId")
        title = intent.getStringExtra("title")
        if (!title.isNullOrBlank()) {
            tvHighLightReelsDetailFullName.text = title
        }
        ivHighLightReelsDetailBack.setOnClickListener(ReelsBackClickListener(this))
        srlRefresh.setColorSchemeResources(R.color.color_refresh)
        srlRefresh.setOnRefreshListener(ReelsRefreshListener(this))

        ivHighLightReelsDownload.setOnClickListener(ReelsBatchModeClickListener(this))
        adapter = UserStoryReelsDetailAdapter(reelsItems, false)
        adapter?.apply {
            loadMoreModule.apply {
                isEnableLoadMore = true
                isAutoLoadMore = true
                // Together these flags let load-more fire automatically, even when the items do
                // not yet fill the screen.
                isEnableLoadMoreIfNotFullPage = true

            }
        }
        rvRecyclerView.adapter = adapter
        // Three vertical columns, each keeping its own item heights.
        rvRecyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        rvRecyclerView.itemAnimator = DefaultItemAnimator()
        rvRecyclerView.setHasFixedSize(true)
        adapter?.setOnItemClickListener(ReelsItemClickListener(this))
        rlBatchDownload.setOnClickListener(BatchDownloadClickListener(this))

        viewModel.loadState.observe(this, Observer {
            when (it) {
                is AppException.ServerException -> {
                    // A ServerException state shows the loading dialog. It is built on first use
                    // and then reused, so repeated states show the same cancelable dialog rather
                    // than stacking new ones.
                    val dialog = loadingDialog
                            ?: Dialog(this, R.style.loading_dialog_style)
                                    .apply {
                                        this.setContentView(R.layout.dialog_loading)
                                        setCancelable(true)
                                    }
                    dialog.show()
                    loadingDialog = dialog
                }
                is AppException.NetworkException -> {
                    // A NetworkException state hides the dialog and stops the swipe spinner, and
                    // any other state changes nothing.
                    loadingDialog?.dismiss()
                    srlRefresh.isRefreshing = false
                }
                else -> {}
            }
        })
        // Each emission replaces the whole list rather than appending to it. A null value leaves
        // the grid empty, loadMoreEnd marks that no further pages follow, and a full notify
        // redraws every cell.
        viewModel.reels.observe(this, Observer {
            srlRefresh.isRefreshing = false
            adapter?.loadMoreModule?.isEnableLoadMore = true
            reelsItems.clear()
            it?.apply {
                reelsItems.addAll(this)
            }
            adapter?.loadMoreModule?.loadMoreEnd()
            adapter?.notifyDataSetChanged()
        })
        // Loading starts only after both observers are registered.
        viewModel.loadStories(highlightId, true)


    }

    /**
     * Puts the adapter into or out of selection mode. Entering it shows the batch-download bar and
     * turns the back icon into a close icon, and leaving it undoes both.
     */
    fun setBatchMode(mode: Boolean) {
        adapter?.isSelectMode = mode
        if (mode) {
            rlBatchDownload.visibility = View.VISIBLE
            ivHighLightReelsDetailBack.setImageResource(R.drawable.ic_story_close)
        } else {
            rlBatchDownload.visibility = View.GONE
            ivHighLightReelsDetailBack.setImageResource(R.drawable.ic_tab_back)
        }
        // A full rebind is needed because every visible cell has to redraw for the new mode, not
        // just one changed item.
        adapter?.notifyDataSetChanged()
    }
}
