package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment

class UserFeedLoadMoreListener(val fragment: UserFeedFragment) : f.a.a.a.a.f.h_2 {
    override fun a() {
        // Continues from the stored endCursor. fragment.user must already be set.
        fragment.getViewModelOf()?.getUserFeedInfo(fragment.user!!.pk, fragment.endCursor, false)
    }
}
