/*
 * Pages through the feed of the user passed in arguments. items backs the adapter, and endCursor
 * holds the max_id for the next request. Each feedLiveData value from the activity-scoped
 * UserDetailViewModel fills the list and moves the cursor. Refresh, item tap, load more and the
 * batch bar go to listener classes that receive this fragment and work through its public state.
 * isBatchMode keeps the adapter flag, the bar's visibility, the selection set and every item's
 * isSelected in step, then rebinds.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.AppException
import app.ui.listener.UserFeedBatchDownloadClickListener
import app.ui.listener.UserFeedItemClickListener
import app.ui.listener.UserFeedLoadMoreListener
import app.ui.listener.UserFeedRefreshListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.Item
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.UserFeedAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.UserDetailViewModel

/** User detail page 0: the user's feed in pages (max_id cursor); in batch mode taps select posts for the bar. */
class UserFeedFragment : BaseFragment() {
    companion object {
        /**
         * The user travels as a Parcelable argument, so it survives recreation, and user reads it
         * back on each access.
         */
        fun newInstance(user: User) = UserFeedFragment().apply {
            arguments = Bundle().apply { putParcelable("key_user_detail", user) }
        }
    }

    /**
     * Null when there are no arguments or no such key; onViewCreated then starts no load.
     */
    val user: User? get() = arguments?.getParcelable("key_user_detail")
    /** The next page's max_id; empty asks for the first page. */
    var endCursor: String? = ""
    /**
     * Null until something assigns it; the batch setter clears it only when it exists.
     */
    var selectedItems: HashSet<DownloadMediaBean>? = null
    private val items = mutableListOf<Item>()
    /**
     * Bound to items by reference, so the observer edits items in place and then notifies.
     */
    val adapter = UserFeedAdapter(items)
    val viewModel by activityViewModels<UserDetailViewModel>()

    /** The page's batch flag (the adapter's): the bar shows in it, and leaving it clears the selection. */
    var isBatchMode: Boolean
        get() = adapter.isSelectionMode
        set(value) {
            adapter.isSelectionMode = value
            // Safe call: before the view exists, only the adapter flag and the items change.
            view?.findViewById<View>(R.id.rlBatchDownload)?.visibility = if (value) View.VISIBLE else View.GONE
            if (!value) {
                selectedItems?.clear()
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
        refresh.setOnRefreshListener(UserFeedRefreshListener(this))
        view.findViewById<RecyclerView>(R.id.rvRecyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@UserFeedFragment.adapter
        }
        adapter.setOnItemClickListener(UserFeedItemClickListener(this))
        // Load more requests go to UserFeedLoadMoreListener, which receives this fragment.
        adapter.loadMoreModule.setOnLoadMoreListener(UserFeedLoadMoreListener(this))
        view.findViewById<View>(R.id.rlBatchDownload).setOnClickListener(UserFeedBatchDownloadClickListener(this))

        // A load that ends, or fails, stops the refresh spinner.
        viewModel.loadState.observe(viewLifecycleOwner) { if (it is AppException.NetworkException) refresh.isRefreshing = false }
        viewModel.feedLiveData.observe(viewLifecycleOwner) { page ->
            // The first page (asked for with an empty cursor) replaces the list; later pages append.
            if (endCursor.isNullOrEmpty()) items.clear()
            // A null page appends nothing.
            items.addAll(page?.items.orEmpty())
            // A page with next_max_id "X" stores "X" for the next load more. A null one leaves the
            // cursor null, which isNullOrEmpty treats as a first page, so the next delivery would
            // replace the list.
            endCursor = page?.next_max_id
            adapter.loadMoreModule.isEnableLoadMore = true
            // loadMoreComplete lets the list ask again at its end; loadMoreEnd stops further
            // requests.
            if (page?.more_available == true) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
            adapter.notifyDataSetChanged()
        }
        // On a fresh fragment endCursor is empty, so this asks for the first page.
        user?.let { viewModel.getUserFeedInfo(it.pk, endCursor, true) }
    }
}
