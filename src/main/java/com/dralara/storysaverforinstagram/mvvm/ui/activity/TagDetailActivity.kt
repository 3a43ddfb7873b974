/*
 * Shows a hashtag's posts in a three-column staggered grid, with pull-to-refresh, paging and a
 * batch-selection mode. onCreate wires the views and the click, refresh and load-more listeners,
 * then asks TagDetailViewModel for the first page. The view model answers through three LiveData
 * streams. loadState toggles the loading dialog and the refresh spinner. tagDetail fills the
 * shared items list and drives the adapter's load-more state. mediaDetail turns one post into
 * either a download or a preview. The endCursor field holds the paging state shared by the request
 * and the tagDetail observer.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dralara.storysaverforinstagram.R
import app.analytics.EventLogger
import com.dralara.storysaverforinstagram.base.BaseActivity
import app.error.AppException
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.HashTagDetail
import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailNodeEdge
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.TagDetailAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.TagDetailViewModel
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.StoragePath
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.model.media.MediaType
import app.ui.detail.listeners.*

class TagDetailActivity : BaseActivity() {

    // Null until onCreate builds it; onBackPressed and setBatchMode read and change its
    // isSelectMode flag.
    var adapter: TagDetailAdapter? = null
    var tagDetail: HashTagDetail? = null
    var selectedItems: HashSet<String>? = null
    private var loadingDialog: Dialog? = null
    // This exact list instance is handed to the adapter, so the observers change it in place and
    // then call notifyDataSetChanged instead of passing a new list.
    var items = mutableListOf<TagDetailNodeEdge>()
    val viewModel by viewModels<TagDetailViewModel>()
    // Starts empty so that the first response goes through the replace-the-list branch of the
    // tagDetail observer.
    var endCursor: String? = ""

    override fun onBackPressed() {
        // While items are being selected, Back only leaves selection mode; a second press closes
        // the screen.
        if (adapter != null && adapter!!.isSelectMode) {
            setBatchMode(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_detail)

        // If the extra is missing, tagDetail stays null and the ?. chains below pass null for the
        // avatar, the title and the request name.
        tagDetail = intent.getParcelableExtra("key_tag_detail")

        Glide.with(this)
            .load(tagDetail?.profile_pic_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.ivTagDetailAvatar))

        findViewById<TextView>(R.id.tvTagDetailFullName).text = tagDetail?.name
        findViewById<ImageView>(R.id.ivTagDetailBack)
            .setOnClickListener(TagDetailBackClickListener(this))

        findViewById<SwipeRefreshLayout>(R.id.srlRefresh).apply {
            setColorSchemeResources(R.color.color_refresh)
            setOnRefreshListener(TagDetailRefreshListener(this@TagDetailActivity))
        }

        adapter = TagDetailAdapter(items, false)
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Lets load-more fire even when the first page is too short to fill the screen, so paging
        // does not stall on a short first page.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true

        findViewById<RecyclerView>(R.id.rvRecyclerView).apply {
            adapter = this@TagDetailActivity.adapter
            // Three columns stacked vertically; item heights may differ per column.
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
        }

        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener(TagDetailLoadMoreListener(this@TagDetailActivity))
            isEnableLoadMore = true
        }

        adapter?.setOnItemClickListener(TagItemClickListener(this))

        findViewById<RelativeLayout>(R.id.rlBatchDownload)
            .setOnClickListener(TagBatchDownloadClickListener(this))

        findViewById<ImageView>(R.id.ivTagDetailDownload)
            .setOnClickListener(TagSelectModeClickListener(this))

        viewModel.loadState.observe(this, Observer {
            // Null emissions are skipped, so only an AppException value changes the loading
            // indicators.
            val exception = it ?: return@Observer
            when (exception) {
                is AppException.NetworkException -> {
                    // A finished load (or a failed one, which also completes) ends both loading
                    // indicators so the screen does not stay stuck refreshing.
                    loadingDialog?.dismiss()
                    findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
                }

                is AppException.ServerException -> {
                    // The dialog is built only once and shown again on later loads
                    if (loadingDialog == null) {
                        // Cancelable, so the user can dismiss the dialog with Back while a request
                        // is still running.
                        loadingDialog = Dialog(this, R.style.loading_dialog_style).apply {
                            setContentView(R.layout.dialog_loading)
                            setCancelable(true)
                            show()
                        }
                    } else {
                        loadingDialog?.show()
                    }
                }
                else -> {}
            }
        })

        viewModel.tagDetail.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
            // Each response re-arms load-more; the branches below then mark paging as complete or
            // ended.
            adapter?.loadMoreModule?.isEnableLoadMore = true

            val tagDetail = it

            // An empty or null cursor means this response is a first page, so the list is rebuilt,
            // starting with the top posts. For example, 9 top posts plus 50 media edges give 59
            // items.
            if (TextUtils.isEmpty(endCursor)) {
                items.clear()
                val edgeHashtagToTopPosts = tagDetail?.data?.hashtag?.edge_hashtag_to_top_posts
                if (edgeHashtagToTopPosts?.edges?.isNotEmpty() == true)
                    items.addAll(edgeHashtagToTopPosts.edges)

                // Memory and disk caches are skipped so that a changed hashtag picture replaces
                // the one loaded from the intent extra.
                Glide.with(this).load(tagDetail?.data?.hashtag?.profile_pic_url)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.ivTagDetailAvatar))
            }

            val edgeHashtagToMedia = tagDetail?.data?.hashtag?.edge_hashtag_to_media
            val mediaEdges = edgeHashtagToMedia?.edges
            if (edgeHashtagToMedia != null && mediaEdges?.isNotEmpty() == true) {
                // Saves the cursor for the next request. After this, a later response takes the
                // append path instead of clearing the list.
                endCursor = edgeHashtagToMedia.page_info?.end_cursor
                items.addAll(mediaEdges)

                // A true has_next_page keeps load-more active. A false or missing value calls
                // loadMoreEnd, which stops further page requests.
                if (edgeHashtagToMedia.page_info?.has_next_page != null
                    && edgeHashtagToMedia.page_info.has_next_page
                ) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd()
                }

            } else {
                // A response with no media edges also ends paging, even if top posts were just
                // added.
                adapter?.loadMoreModule?.loadMoreEnd()
            }
            adapter?.notifyDataSetChanged()
        })

        viewModel.mediaDetail.observe(this, Observer {
            val mediaDetail = it?.getMediaBean()
            val shortcode_media = mediaDetail?.data?.shortcode_media
            if (shortcode_media != null) {

                val downloadMediaBean = DownloadMediaBean()

                // The media type is stored as a number: 2 marks a video and 1 marks an image.
                downloadMediaBean.mediaType =
                    if (it.getMediaBean()!!.data.shortcode_media.is_video) {
                        2
                    } else {
                        1
                    }
                downloadMediaBean.captionText = it.getMediaBean()?.data?.shortcode_media?.title

                downloadMediaBean.captionUserName = it.getMediaBean()!!.data.shortcode_media.owner.username

                downloadMediaBean.captionUserAvatarUrl =
                    it.getMediaBean()!!.data.shortcode_media.owner.profile_pic_url

                it.getMediaBean()!!.data.shortcode_media.edge_media_to_caption?.apply {
                    it.getMediaBean()!!.data.shortcode_media.edge_media_to_caption.edges?.apply {
                        for (singleNote in it.getMediaBean()!!.data.shortcode_media.edge_media_to_caption.edges) {
                            // Only caption texts that are non-null and non-blank are collected.
                            if (singleNote.node.text?.isNullOrBlank() == false)
                                downloadMediaBean.captionNodeList.add(singleNote.node.text)

                        }
                    }
                }

                val videoFileData = VideoFileData()
                // A video plays from video_url and shows display_url as its thumbnail. An image
                // uses display_url as its path.
                if (it.getMediaBean()!!.data.shortcode_media.is_video) {
                    videoFileData.type = "video"
                    videoFileData.path = it.getMediaBean()!!.data.shortcode_media.video_url
                    videoFileData.videoImageUrl =
                        it.getMediaBean()!!.data.shortcode_media.display_url
                } else {
                    videoFileData.type = "image"
                    videoFileData.path = it.getMediaBean()!!.data.shortcode_media.display_url
                }

                downloadMediaBean.mediaBeanList.add(videoFileData)
                // The same mediaDetail stream serves two actions, and isDownload picks between
                // them: saving the file to StoragePath.path, or opening a preview.
                if (it.isDownload()) {
                    DownloadHelper.download(
                        videoFileData.path,
                        StoragePath.path,
                        DownloadStatusListener(MediaType.LABEL)
                    )
                } else {
                    //统计观看单个LABEL次数
                    EventLogger.getInstance(this)
                        .logEvent("LABEL_CLICK_WATCH", "观看单个LABEL")
                    // The preview gets a one-item list that holds only this post's VideoFileData.
                    VideoPhotoActivity.start(
                        this,
                        downloadMediaBean.mediaBeanList,
                        MediaType.LABEL
                    )
                }
            }
        })
        // The first request is sent with the initial empty endCursor, so its response replaces the
        // list.
        viewModel.getTagDetailInfo(tagDetail?.name, endCursor, true)
    }

    // Switches selection mode on or off. In selection mode the batch-download bar appears and the
    // back icon becomes a close icon.
    fun setBatchMode(batchMode: Boolean) {
        adapter?.isSelectMode = batchMode

        if (batchMode) {
            findViewById<RelativeLayout>(R.id.rlBatchDownload).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivTagDetailBack)
                .setImageResource(R.drawable.ic_story_close)
        } else {
            findViewById<RelativeLayout>(R.id.rlBatchDownload).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTagDetailBack)
                .setImageResource(R.drawable.ic_tab_back)
        }
        // A full refresh is needed because every visible cell must redraw its selection state.
        adapter?.notifyDataSetChanged()
    }
}
