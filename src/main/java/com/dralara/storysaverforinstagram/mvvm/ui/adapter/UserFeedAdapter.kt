package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.Item
import com.obsavel.ijkplayer_ui.bean.VideoFileData

/** A user's feed posts as grid tiles; in selection mode each tile shows its checkbox. */
class UserFeedAdapter(data: MutableList<Item>) :
    BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_user_detail_media, data), LoadMoreModule {

    var isSelectionMode = false
    private val beans = HashMap<Item, DownloadMediaBean>()

    override fun convert(holder: BaseViewHolder, item: Item) {
        // An album shows its first photo.
        val cover = item.image_versions2 ?: item.carousel_media?.firstOrNull()?.image_versions2
        Glide.with(holder.itemView).load(cover?.candidates?.firstOrNull()?.url)
            .into(holder.getView<ImageView>(R.id.ivItemUserDetailMedia))
        holder.getView<AppCompatCheckBox>(R.id.cbItemUserDynamicSelect).apply {
            visibility = if (isSelectionMode) View.VISIBLE else View.GONE
            isChecked = item.isSelected
        }
    }

    /**
     * The post's files: its video (its photo as preview), its photo, or each item of an album. The
     * same bean comes back for the same post, so a selection set can remove it again.
     */
    fun getBean(item: Item): DownloadMediaBean = beans.getOrPut(item) {
        DownloadMediaBean().apply { (item.carousel_media ?: listOf(item)).forEach { mediaBeanList.add(file(it)) } }
    }

    private fun file(item: Item) = VideoFileData().apply {
        val image = item.image_versions2?.candidates?.firstOrNull()?.url
        if (item.media_type == 2) {
            type = "video"
            path = item.video_versions?.firstOrNull()?.url
            videoImageUrl = image
        } else {
            type = "image"
            path = image
        }
    }
}
