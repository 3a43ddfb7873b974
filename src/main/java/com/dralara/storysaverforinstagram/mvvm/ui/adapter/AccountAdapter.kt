/*
 * Binds search-result accounts to rows of item_search_account. It starts with no data, so rows
 * appear only once a list is set on it.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchUser

/** The accounts a search found: avatar, full name and user name. */
class AccountAdapter : BaseQuickAdapter<SearchUser, BaseViewHolder>(R.layout.item_search_account) {

    override fun convert(holder: BaseViewHolder, item: SearchUser) {
        // Safe calls on user mean a result without a user gives null texts and a null avatar URL
        // instead of a crash.
        holder.setText(R.id.tvItemAccountFullName, item.user?.full_name)
        holder.setText(R.id.tvItemAccountUserName, item.user?.username)
        // Glide ties the load to the row view and cancels any earlier load into the same recycled
        // ImageView.
        Glide.with(holder.itemView).load(item.user?.profile_pic_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.getView<ImageView>(R.id.ivItemAccountAvatar))
    }
}
