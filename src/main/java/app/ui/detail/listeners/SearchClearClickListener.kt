/*
 * On each click, the views are looked up by id; the results area is collapsed and the query field
 * is emptied in place.
 */
package app.ui.detail.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SearchActivity
import com.dralara.storysaverforinstagram.R

/** Clear button — hides the search content and empties the query. */
internal class SearchClearClickListener(
    private val activity: SearchActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.findViewById<LinearLayout>(R.id.llSearchContent).visibility = View.GONE
        // If text is null, nothing is cleared.
        activity.findViewById<AppCompatEditText>(R.id.etSearch).text?.clear()
    }
}
