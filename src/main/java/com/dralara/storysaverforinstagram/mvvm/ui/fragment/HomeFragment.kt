package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.MainPagerAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.FollowingViewModel
import com.dralara.storysaverforinstagram.widget.CustomViewPager
import app.ui.listener.HomeTabSelectedListener
import app.ui.listener.HomeUserObserver

/**
 * 首页Fragment，承载关注列表和Story Tab
 */
class HomeFragment : BaseFragment() {

    private val TAG = HomeFragment::class.java.simpleName

    /**
     * Scoped to the activity, so this instance is shared with the activity and its other
     * fragments.
     */
    private val viewModel: FollowingViewModel by activityViewModels()

    private val fragments: MutableList<Fragment> = ArrayList()
    private var followingTab: TabLayout.Tab? = null
    private var trayTab: TabLayout.Tab? = null
    private lateinit var pagerAdapter: MainPagerAdapter
    // Ids of their own: a lookup by id from the main screen must find its own pager and tabs.
    private val viewPagerHome: CustomViewPager get() = requireView().findViewById(R.id.viewPagerHome)
    private val tabLayoutHome: TabLayout get() = requireView().findViewById(R.id.tabLayoutHome)

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.let {
            it.selectedUserLiveData.observe(viewLifecycleOwner, HomeUserObserver(this))
        }

        viewPagerHome.setCanScroll(true)
        // List order sets the page index: 0 is following, 1 is tray. The tabs below are added in
        // the same order so tab and page indexes match.
        // A view made again (the fragment itself kept) starts from two new pages.
        fragments.clear()
        fragments.add(FollowingFragment())
        fragments.add(HomeStoryFragment())
        pagerAdapter = MainPagerAdapter(childFragmentManager, fragments)
        viewPagerHome.adapter = pagerAdapter
        // A limit of 2 keeps both pages alive when switching tabs.
        viewPagerHome.offscreenPageLimit = 2

        followingTab = tabLayoutHome.newTab().setText(R.string.str_following)
        trayTab = tabLayoutHome.newTab().setText(R.string.str_tray)
        tabLayoutHome.addTab(followingTab!!)
        tabLayoutHome.addTab(trayTab!!)
        // Swipes move the tab indicator, and the listener below moves the pager on tab taps,
        // keeping the two in sync.
        viewPagerHome.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayoutHome))
        tabLayoutHome.addOnTabSelectedListener(HomeTabSelectedListener(this, viewPagerHome))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
