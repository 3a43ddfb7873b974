/*
 * Shows a list of story users in a pull-to-refresh RecyclerView and reloads it on request. Loading
 * starts in onCreateView through the view model. onActivityCreated wires up the list and observes
 * the view model's LiveData, and each emission rebuilds the shared stories list in place, which
 * the adapter holds by reference. A reload also happens when an EventBus message with a matching
 * code arrives; the fragment registers in onCreateView and unregisters in onDestroy.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.listener.HomeStoryItemClickListener
import app.ui.listener.HomeStoryRefreshListener
import app.event.MessageEvent
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.model.bean.HomeStoryBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.HomeStoryAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.HomeStoryViewModel
import com.dralara.storysaverforinstagram.utils.ColorDividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class HomeStoryFragment : BaseFragment() {
    private val TAG = HomeStoryFragment::class.java.simpleName
    val logTag: String? get() = TAG
    private val viewModel by viewModels<HomeStoryViewModel>()
    /**
     * Backing list handed to the adapter once; it is cleared and refilled, never replaced, so the
     * adapter always sees the current items.
     */
    private val stories = mutableListOf<User>()
    private var adapter: HomeStoryAdapter? = null

    /**
     * Returns the lazily created view model; despite the nullable return type the delegate never
     * yields null.
     */
    fun viewModelOf(): HomeStoryViewModel? = viewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlRefresh).setColorSchemeResources(R.color.color_refresh)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlRefresh).setOnRefreshListener(HomeStoryRefreshListener(this))
        adapter = HomeStoryAdapter(stories)
        requireView().findViewById<RecyclerView>(R.id.rvRecyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvRecyclerView).layoutManager = LinearLayoutManager(context)
        val divider = ContextCompat.getColor(requireContext(), R.color.color_DADADA)
        requireView().findViewById<RecyclerView>(R.id.rvRecyclerView).addItemDecoration(ColorDividerItemDecoration(4, divider))
        requireView().findViewById<RecyclerView>(R.id.rvRecyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvRecyclerView).setHasFixedSize(true)
        adapter?.setOnItemClickListener(HomeStoryItemClickListener(this))

        // Observing with viewLifecycleOwner ties the observer to the view, so it is dropped when
        // the view is destroyed; a value loaded before this line is delivered once the observer
        // becomes active.
        viewModel.homeStoryLiveData.observe(viewLifecycleOwner, object : Observer<HomeStoryBean?> {
            override fun onChanged(homeStoryBean: HomeStoryBean?) {
                // Refreshing stops on every emission, including null, so the spinner does not keep
                // running when no data arrives.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlRefresh).isRefreshing = false
                // A null bean or a null tray leaves the current list untouched.
                if (homeStoryBean?.tray != null) {
                    stories.clear()
                    for (tray in homeStoryBean.tray) {
                        if (tray.user != null) {
                            // The tray's latest_reel_media is copied onto its user because only
                            // User objects reach the adapter; trays without a user are skipped, so
                            // three trays with one null user yield two rows.
                            tray.user.latest_reel_media = tray.latest_reel_media
                            stories.add(tray.user)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view can be made again while this fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        viewModel.getHomeStoryInfo(context)
        return inflater.inflate(R.layout.layout_recycler_view, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only events whose code is 10016 trigger a reload; the refreshed data arrives through the
        // observer set up in onActivityCreated.
        if (event.code == 10016) {
            viewModel.getHomeStoryInfo(context)
        }
    }
}
