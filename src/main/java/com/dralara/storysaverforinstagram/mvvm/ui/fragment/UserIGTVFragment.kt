/*
 * Shows the IGTV timeline of the user passed in arguments as a paged grid. items backs the
 * adapter, and endCursor holds the after cursor. Each igtvLiveData value replaces or extends
 * items, depending on whether that cursor was empty, then stores the page's end_cursor. Selection
 * works by shortcode in selectedShortcodes, which the listener classes receive through this
 * fragment. Opening or downloading goes through mediaLiveData: a media fetched by shortcode comes
 * back wrapped with a download flag, and the observer either hands its file to
 * DownloadRecordManager or opens VideoPhotoActivity.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.AppException
import app.model.media.MediaType
import app.ui.listener.IgtvBatchDownloadListener
import app.ui.listener.IgtvLoadCallback
import app.ui.listener.UserIGTVRefreshListener
import app.ui.listener.UserIGTVItemClickListener
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.StoragePath
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.model.bean.IGTVUserEdge
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.UserIGTVAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.UserDetailViewModel
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData

/** User detail page 2: the user's IGTV posts in pages (after cursor); a post opens, or downloads, by its shortcode. */
class UserIGTVFragment : BaseFragment() {
    companion object {
        fun newInstance(user: User) = UserIGTVFragment().apply {
            arguments = Bundle().apply { putParcelable("key_user_detail", user) }
        }
    }

    /**
     * Null when there are no arguments or no such key; onViewCreated then starts no load.
     */
    val user: User? get() = arguments?.getParcelable("key_user_detail")
    /** The next page's after cursor; empty asks for the first page. */
    var endCursor: String? = ""
    /**
     * Null until something assigns it; the batch setter clears it only when it exists.
     */
    var selectedShortcodes: HashSet<String>? = null
    private val items = mutableListOf<IGTVUserEdge>()
    /**
     * Bound to items by reference, so the observers edit items in place and then notify.
     */
    val adapter = UserIGTVAdapter(items)
    val viewModel by activityViewModels<UserDetailViewModel>()

    /** The page's batch flag (the adapter's): the bar shows in it, and leaving it clears the selection. */
    var isBatchMode: Boolean
        get() = adapter.selectionMode
        set(value) {
            adapter.selectionMode = value
            // Safe call: before the view exists, only the adapter flag and the items change.
            view?.findViewById<View>(R.id.rlBatchDownload)?.visibility = if (value) View.VISIBLE else View.GONE
            if (!value) {
                selectedShortcodes?.clear()
                // Leaving batch mode also puts the bar's label back to its default string.
                view?.findViewById<TextView>(R.id.tvBatchContent)?.setText(R.string.str_batch_download)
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
        refresh.setOnRefreshListener(UserIGTVRefreshListener(this))
        view.findViewById<RecyclerView>(R.id.rvRecyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@UserIGTVFragment.adapter
        }
        adapter.setOnItemClickListener(UserIGTVItemClickListener(this))
        // IgtvLoadCallback receives this fragment and asks for the next page with its endCursor.
        adapter.loadMoreModule.setOnLoadMoreListener(IgtvLoadCallback(this))
        view.findViewById<View>(R.id.rlBatchDownload).setOnClickListener(IgtvBatchDownloadListener(this))

        // A load that ends, or fails, stops the refresh spinner.
        viewModel.loadState.observe(viewLifecycleOwner) { if (it is AppException.NetworkException) refresh.isRefreshing = false }
        viewModel.igtvLiveData.observe(viewLifecycleOwner) { igtv ->
            val timeline = igtv?.data?.user?.edge_felix_video_timeline
            // The first page (asked for with an empty cursor) replaces the list; later pages append.
            if (endCursor.isNullOrEmpty()) items.clear()
            // A null timeline or edge list appends nothing.
            items.addAll(timeline?.edges.orEmpty())
            // A null end_cursor leaves endCursor null, which isNullOrEmpty treats as a first page,
            // so the next delivery would replace the list.
            endCursor = timeline?.page_info?.end_cursor
            adapter.loadMoreModule.isEnableLoadMore = true
            // A has_next_page that is false or missing ends load more.
            if (timeline?.page_info?.has_next_page == true) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
            adapter.notifyDataSetChanged()
        }
        // A post fetched by shortcode: its video (or picture) downloads, or opens in the viewer.
        viewModel.mediaLiveData.observe(viewLifecycleOwner) { wrap ->
            val media = wrap?.mediaBean?.graphql?.shortcode_media ?: return@observe
            // For a video, path is video_url and videoImageUrl is its display picture; for a
            // picture, both fields hold display_url.
            val file = VideoFileData().apply {
                type = if (media.is_video) "video" else "image"
                path = if (media.is_video) media.video_url else media.display_url
                videoImageUrl = media.display_url
            }
            // wrap.download decides the action: true downloads file.path into StoragePath.path
            // with an IGTV-tagged status listener, and false opens the viewer on this single file.
            if (wrap.download) DownloadHelper.download(file.path, StoragePath.path, DownloadStatusListener(MediaType.IGTV))
            else VideoPhotoActivity.start(context, arrayListOf(file), MediaType.IGTV)
        }
        // On a fresh fragment endCursor is empty, so this asks for the first page.
        user?.let { viewModel.getUserIGTVInfo(it.pk, endCursor, true) }
    }
}
