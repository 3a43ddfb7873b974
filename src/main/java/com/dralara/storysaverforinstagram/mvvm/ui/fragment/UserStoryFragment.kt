/*
 * Shows the stories of the user passed in arguments in a three-column grid, with the user's
 * highlights in a horizontal strip above it. Both come from the activity-scoped
 * UserDetailViewModel through separate LiveData. storyLiveData replaces items with the first
 * reel's items, and reelsLiveData replaces highlights and hides the strip when there are none. One
 * call to getUserStoryInfo starts the load. Taps, load more, highlight taps, refresh and the batch
 * bar each go to a listener class that receives this fragment.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.AppException
import app.ui.listener.UserStoryBatchDownloadListener
import app.ui.listener.UserStoryItemClickListener
import app.ui.listener.UserStoryLoadMoreListener
import app.ui.listener.UserStoryReelsClickListener
import app.ui.listener.UserStoryRefreshListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.EdgeX
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.UserHighlightAdapter
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.UserStoryReelsDetailAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.UserDetailViewModel

/** User detail page 1: the user's current stories and, above them, the highlights. */
class UserStoryFragment : BaseFragment() {
    companion object {
        fun newInstance(user: User) = UserStoryFragment().apply {
            arguments = Bundle().apply { putParcelable("key_user_detail", user) }
        }
    }

    /**
     * Null when there are no arguments or no such key; onViewCreated then starts no load.
     */
    val user: User? get() = arguments?.getParcelable("key_user_detail")
    /** Reset by a refresh; stories come in one piece, so no cursor reads it. */
    var initialPosition = ""
    /**
     * Null until something assigns it; the batch setter clears it only when it exists.
     */
    var selectedMedia: HashSet<DownloadMediaBean>? = null
    private val items = mutableListOf<ReelsMediaItem>()
    private val highlights = mutableListOf<EdgeX>()
    /**
     * Starts outside select mode; isBatchMode changes it later and rebinds.
     */
    val adapter = UserStoryReelsDetailAdapter(items, false)
    val viewModel by activityViewModels<UserDetailViewModel>()

    /** The page's batch flag (the adapter's): the bar shows in it, and leaving it clears the selection. */
    var isBatchMode: Boolean
        get() = adapter.isSelectMode
        set(value) {
            adapter.isSelectMode = value
            // Safe call: before the view exists, only the adapter flag and the items change.
            view?.findViewById<View>(R.id.rlBatchDownload)?.visibility = if (value) View.VISIBLE else View.GONE
            if (!value) {
                selectedMedia?.clear()
                // Clearing the item flags as well as the set keeps checkboxes unchecked when batch
                // mode is entered again.
                items.forEach { it.isSelected = false }
            }
            adapter.notifyDataSetChanged()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_detail_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)
        refresh.setColorSchemeResources(R.color.color_refresh)
        refresh.setOnRefreshListener(UserStoryRefreshListener(this))
        view.findViewById<RecyclerView>(R.id.rvRecyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@UserStoryFragment.adapter
        }
        // Created for each view and bound to highlights by reference, so the reels observer edits
        // that list in place.
        val highlightAdapter = UserHighlightAdapter(highlights)
        // Kept in a local so the reels observer can hide the strip when no highlights come back.
        val highlightList = view.findViewById<RecyclerView>(R.id.rvUserHighlights).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = highlightAdapter
        }
        adapter.setOnItemClickListener(UserStoryItemClickListener(this))
        // The listener is registered even though each story delivery ends load more at once.
        adapter.loadMoreModule.setOnLoadMoreListener(UserStoryLoadMoreListener(this))
        // A highlight tap goes to UserStoryReelsClickListener, separate from the taps on story
        // tiles.
        highlightAdapter.setOnItemClickListener(UserStoryReelsClickListener(this))
        view.findViewById<View>(R.id.rlBatchDownload).setOnClickListener(UserStoryBatchDownloadListener(this))

        // A load that ends, or fails, stops the refresh spinner.
        viewModel.loadState.observe(viewLifecycleOwner) { if (it is AppException.NetworkException) refresh.isRefreshing = false }
        viewModel.storyLiveData.observe(viewLifecycleOwner) { story ->
            items.clear()
            // Only the first reel is used, so a missing reel or item list leaves the grid empty.
            items.addAll(story?.data?.reels_media?.firstOrNull()?.items.orEmpty())
            // Stories come whole, not in pages: each load ends load more (its end view hidden).
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreEnd(true)
            adapter.notifyDataSetChanged()
        }
        viewModel.reelsLiveData.observe(viewLifecycleOwner) { reels ->
            highlights.clear()
            highlights.addAll(reels?.data?.user?.edge_highlight_reels?.edges.orEmpty())
            // GONE removes the strip's space, so an empty highlight list takes no room above the
            // grid.
            highlightList.visibility = if (highlights.isEmpty()) View.GONE else View.VISIBLE
            highlightAdapter.notifyDataSetChanged()
        }
        // One call loads the stories; it passes the context and the user's pk.
        user?.let { viewModel.getUserStoryInfo(context, it.pk, true) }
    }
}
