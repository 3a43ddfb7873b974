package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import f.a.a.a.a.f.h_2

/**
 * IGTV 列表加载更多回调：
 * 通过当前 UserDetailViewModel.getUserIgtvInfo 继续拉取下一页。
 */
class IgtvLoadCallback(val fragment: UserIGTVFragment) : h_2 {
    override fun a() {
        // fragment.user must be set before loading more; the !! throws otherwise.
        UserIGTVFragment.getViewModel(fragment)?.getUserIgtvInfo(fragment.user!!.pk, fragment.nextCursor, false)
    }
}
