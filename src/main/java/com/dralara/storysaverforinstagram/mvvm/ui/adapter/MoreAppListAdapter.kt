package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.enjoy.ads.NativeAd

/** "More apps": one row per promoted app; the row is the ad's view, so a tap is the ad's click. */
class MoreAppListAdapter(ads: List<NativeAd>) :
    BaseQuickAdapter<NativeAd, BaseViewHolder>(R.layout.item_more_app, ads.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: NativeAd) {
        holder.setText(R.id.tvMoreAppTitle, item.title)
        Glide.with(holder.itemView).load(item.iconUrl).into(holder.getView<ImageView>(R.id.ivMoreAppIcon))
        item.registerView(holder.itemView)
    }
}
