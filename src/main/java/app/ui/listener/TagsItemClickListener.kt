/*
 * Opens the tag detail screen when a hashtag row is tapped, passing the row's inner hashtag object
 * as a Parcelable and then logging an analytics event.
 */
package app.ui.listener

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.mvvm.model.bean.Hashtag
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.TagsFragment
import app.analytics.EventLogger
import app.model.media.ActivityNavigator

class TagsItemClickListener(val fragment: TagsFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val obj = adapter.getItemOrNull(position)
        // A null item from an out-of-range position, or any item that is not a Hashtag, fails this
        // check and the tap is ignored.
        if (obj is Hashtag) {
            val tag = obj.hashtag
            val bundle = Bundle()
            bundle.putParcelable("key_tag_detail", tag)
            ActivityNavigator.startActivity(fragment.context, TagDetailActivity::class.java, bundle)
            EventLogger.getInstance(fragment.context).logEvent("SEARCH_CLICK_ONE_LABEL", "搜索点击1个标签")
        }
    }
}
