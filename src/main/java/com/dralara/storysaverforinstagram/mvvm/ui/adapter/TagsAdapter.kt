/*
 * Binds hashtag search results to rows of item_search_tag, prefixing each name with "#".
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.Hashtag

/** The hashtags a search found: avatar and name. */
class TagsAdapter : BaseQuickAdapter<Hashtag, BaseViewHolder>(R.layout.item_search_tag) {

    override fun convert(holder: BaseViewHolder, item: Hashtag) {
        // If hashtag or its name is null, the row reads "#null", since Kotlin writes a null
        // operand of string concatenation as that word.
        holder.setText(R.id.tvItemTagName, "#" + item.hashtag?.name)
        // The avatar is loaded round via CircleCrop.
        Glide.with(holder.itemView).load(item.hashtag?.profile_pic_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.getView<ImageView>(R.id.ivItemTagAvatar))
    }
}
