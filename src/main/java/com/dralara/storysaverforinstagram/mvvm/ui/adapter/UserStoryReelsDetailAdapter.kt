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
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.obsavel.ijkplayer_ui.bean.VideoFileData

/** Story or highlight items as grid tiles; in select mode each tile shows its checkbox. */
class UserStoryReelsDetailAdapter(data: MutableList<ReelsMediaItem>, var isSelectMode: Boolean) :
    BaseQuickAdapter<ReelsMediaItem, BaseViewHolder>(R.layout.item_user_detail_media, data), LoadMoreModule {

    private val beans = HashMap<ReelsMediaItem, DownloadMediaBean>()

    override fun convert(holder: BaseViewHolder, item: ReelsMediaItem) {
        Glide.with(holder.itemView).load(item.display_url)
            .into(holder.getView<ImageView>(R.id.ivItemUserDetailMedia))
        holder.getView<AppCompatCheckBox>(R.id.cbItemUserDynamicSelect).apply {
            visibility = if (isSelectMode) View.VISIBLE else View.GONE
            isChecked = item.isSelected
        }
    }

    /**
     * The item's file: its video (its picture as preview) or its picture. The same bean comes back
     * for the same item, so a selection set can remove it again.
     */
    fun getDownloadMediaBean(item: ReelsMediaItem): DownloadMediaBean = beans.getOrPut(item) {
        DownloadMediaBean().apply {
            mediaBeanList.add(VideoFileData().apply {
                if (item.is_video) {
                    type = "video"
                    path = item.video_resources?.firstOrNull()?.src
                    videoImageUrl = item.display_url
                } else {
                    type = "image"
                    path = item.display_url
                }
            })
        }
    }
}
