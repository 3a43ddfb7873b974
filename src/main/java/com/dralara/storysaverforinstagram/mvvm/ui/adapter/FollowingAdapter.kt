/*
 * Binds User objects to following rows in the order of the list it is given; it neither sorts the
 * list nor adds rows itself.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.widget.RobotoRegularTextView

/** The Home following list: the current user, then the followings, as name, user name and round avatar. */
class FollowingAdapter(data: MutableList<User>) : BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_following, data) {

    override fun convert(holder: BaseViewHolder, item: User) {
        // Views are looked up with findViewById on each bind rather than through the holder's view
        // cache.
        holder.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemFullName).text = item.full_name
        holder.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserName).text = item.username
        // CircleCrop makes the avatar round, and Glide cancels any earlier load into this recycled
        // ImageView.
        Glide.with(holder.itemView).load(item.profile_pic_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.itemView.findViewById<ImageView>(R.id.ivItemFollowing))
    }
}
