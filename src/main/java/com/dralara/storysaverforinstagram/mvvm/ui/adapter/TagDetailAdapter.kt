/*
 * Shows a hashtag's posts as image tiles, each with a checkbox, and supports paged loading through
 * LoadMoreModule.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailNodeEdge

/** A hashtag's posts as grid tiles; in select mode each tile shows its checkbox. */
class TagDetailAdapter(data: MutableList<TagDetailNodeEdge>, var isSelectMode: Boolean) :
    BaseQuickAdapter<TagDetailNodeEdge, BaseViewHolder>(R.layout.item_tag_detail, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TagDetailNodeEdge) {
        Glide.with(holder.itemView).load(item.node?.display_url)
            .into(holder.getView<ImageView>(R.id.ivItemTagDetail))
        // isSelectMode is read at bind time, so changing it updates tiles only when they are bound
        // again.
        holder.getView<AppCompatCheckBox>(R.id.cbItemUserDynamicSelect).apply {
            visibility = if (isSelectMode) View.VISIBLE else View.GONE
            // Set on every bind, even while hidden, so a recycled tile never keeps the previous
            // post's check.
            isChecked = item.isSelected
        }
    }
}
