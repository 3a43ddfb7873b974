/*
 * Binds each IGTV edge to the shared media tile layout, and pages through LoadMoreModule. Glide
 * loads the node's display picture and the node's title goes under it. The checkbox appears only
 * while selectionMode is on, and its checked state comes from the item's own isSelected flag. The
 * owning fragment flips selectionMode and then calls notifyDataSetChanged to rebind.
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
import com.dralara.storysaverforinstagram.mvvm.model.bean.IGTVUserEdge

/** A user's IGTV posts as titled grid tiles; in selection mode each tile shows its checkbox. */
class UserIGTVAdapter(data: MutableList<IGTVUserEdge>) :
    BaseQuickAdapter<IGTVUserEdge, BaseViewHolder>(R.layout.item_user_detail_media, data), LoadMoreModule {

    /**
     * This flag is read on each bind, so a change takes effect only after the owner rebinds, as
     * UserIGTVFragment's isBatchMode does.
     */
    var selectionMode = false

    override fun convert(holder: BaseViewHolder, item: IGTVUserEdge) {
        Glide.with(holder.itemView).load(item.node?.display_url)
            .into(holder.getView<ImageView>(R.id.ivItemUserDetailMedia))
        holder.setText(R.id.tvItemUserDetailTitle, item.node?.title)
        holder.getView<AppCompatCheckBox>(R.id.cbItemUserDynamicSelect).apply {
            // GONE, not INVISIBLE, so the tile lays out without the checkbox outside selection
            // mode.
            visibility = if (selectionMode) View.VISIBLE else View.GONE
            // Set on every bind because a recycled holder keeps the checked state of the item it
            // showed before.
            isChecked = item.isSelected
        }
    }
}
