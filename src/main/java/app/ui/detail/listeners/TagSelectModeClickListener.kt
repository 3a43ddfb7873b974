/*
 * Switches the tag detail page into batch selection mode on click, so item taps then build a
 * selection.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** 标签详情页：进入批量选择模式 */
class TagSelectModeClickListener(private val activity: TagDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.setBatchMode(true)
    }
}
