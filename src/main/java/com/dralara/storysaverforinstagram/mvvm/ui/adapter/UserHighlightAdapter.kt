/*
 * Binds each highlight edge to a row: Glide loads the node's cropped cover thumbnail and crops it
 * to a circle, and the node's title fills the text view.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.EdgeX

/** A user's highlights: round cover and title. */
class UserHighlightAdapter(data: MutableList<EdgeX>) :
    BaseQuickAdapter<EdgeX, BaseViewHolder>(R.layout.item_user_highlight, data) {

    /**
     * The base adapter calls this for each position it binds, and a recycled holder receives a new
     * item here.
     */
    override fun convert(holder: BaseViewHolder, item: EdgeX) {
        Glide.with(holder.itemView).load(item.node?.cover_media_cropped_thumbnail?.url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.getView<ImageView>(R.id.ivItemUserHighlightCover))
        // A missing node gives a null title, which leaves the text view empty.
        holder.setText(R.id.tvItemUserHighlightTitle, item.node?.title)
    }
}
