/*
 * The list lives in followers, which the adapter holds by reference: each followersLiveData value
 * replaces the list's contents, then the adapter is notified. errorLiveData also acts as a load
 * state: a ServerException opens a non-cancelable loading dialog, and a NetworkException closes it
 * and stops the refresh spinner. Loading starts from onViewCreated, and again when an EventBus
 * message with code 10016 arrives. Registration on the bus runs from onCreate to onDestroy, so
 * events reach the fragment even while its view is being recreated.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.AppException
import app.event.MessageEvent
import app.ui.listener.FollowingItemClickListener
import app.ui.listener.FollowingRefreshListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.FollowingAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.FollowingViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home's first page: the current user, then the accounts it follows. It shares the activity's
 * FollowingViewModel with HomeFragment, whose header shows the selected user.
 */
class FollowingFragment : BaseFragment() {

    private val followingViewModel: FollowingViewModel by activityViewModels()
    private val followers = mutableListOf<User>()
    /**
     * Built once with the fragment and bound to followers by reference, so it outlives view
     * recreation and needs only a notify after the list changes.
     */
    private val adapter = FollowingAdapter(followers)
    private var loadingDialog: Dialog? = null

    /**
     * Returns the activity-scoped model and never null, although reading it before the fragment is
     * attached to an activity throws.
     */
    fun getViewModel(): FollowingViewModel? = followingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, not with the view, so a 10016 event that arrives while the view
        // is gone still calls loadFollowers.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val srlRefresh = view.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)
        srlRefresh.setColorSchemeResources(R.color.color_refresh)
        // The refresh listener receives this fragment and starts reloads through it.
        srlRefresh.setOnRefreshListener(FollowingRefreshListener(this))
        view.findViewById<RecyclerView>(R.id.rvRecyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvRecyclerView).adapter = adapter
        adapter.setOnItemClickListener(FollowingItemClickListener(this))

        // LiveData replays the latest list to the new view's observer, so a recreated view refills
        // before its own request answers.
        followingViewModel.followersLiveData.observe(viewLifecycleOwner) {
            // Cleared and refilled in place, because the adapter reads this same list object.
            followers.clear()
            followers.addAll(it)
            adapter.notifyDataSetChanged()
        }
        // Loading shows the dialog (first load only); the Complete every load ends with hides it.
        followingViewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (it is AppException.ServerException) {
                // Created on the first ServerException and reused after that, so repeated loading
                // states show one dialog instead of stacking new ones.
                loadingDialog = loadingDialog ?: Dialog(requireContext(), R.style.loading_dialog_style).apply {
                    setContentView(R.layout.dialog_loading)
                    setCancelable(false)
                }
                loadingDialog?.show()
            } else if (it is AppException.NetworkException) {
                // Safe call: a NetworkException can arrive before any ServerException has created
                // the dialog.
                loadingDialog?.dismiss()
                srlRefresh.isRefreshing = false
            }
        }
        // This call passes true, while onEvent passes false.
        followingViewModel.loadFollowers(context, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the bus holds no reference to the fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /** A finished login (10016) may have changed the current account: load its list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Any other event code is ignored here.
        if (event.code == 10016) {
            followingViewModel.loadFollowers(context, false)
        }
    }
}
