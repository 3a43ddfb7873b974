/*
 * Binds one followed user per row: full name, username, an optional last-update label and a round
 * profile picture loaded by Glide. The label is hidden when latest_reel_media is 0 or when
 * TimeFormatter returns an empty string, and shown otherwise.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.widget.RobotoRegularTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import app.util.TimeFormatter

class HomeStoryAdapter(data: MutableList<User>) : BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_following, data) {

    override fun convert(helper: BaseViewHolder, user: User) {
        helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemFullName).text = user.full_name
        helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserName).text = user.username

        // The zero check comes first, so a 0 never reaches the formatter. Any other value is
        // multiplied by 1000 before formatting; for example, 1,700,000,000 becomes
        // 1,700,000,000,000.
        if (user.latest_reel_media == 0L) {
            helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserLastUpdate).visibility = View.GONE
        } else {
            val str = TimeFormatter.formatLastUpdate(helper.itemView.context, user.latest_reel_media * 1000)
            if (TextUtils.isEmpty(str)) {
                helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserLastUpdate).visibility = View.GONE
            } else {
                helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserLastUpdate).visibility = View.VISIBLE
                helper.itemView.findViewById<RobotoRegularTextView>(R.id.tvItemUserLastUpdate).text = str
            }
        }

        // Both the memory and the disk cache are bypassed, so the picture is loaded from
        // profile_pic_url on every bind; CircleCrop then crops it to a circle.
        Glide.with(helper.itemView).load(user.profile_pic_url).skipMemoryCache(true)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(helper.itemView.findViewById<ImageView>(R.id.ivItemFollowing))

    }

}
