/*
 * Backs a ViewPager with a fixed list of fragments copied at construction, so later changes to the
 * list passed in do not reach the pages. instantiateItem and destroyItem keep the FragmentManager
 * in line with that list. getItemPosition tells the pager which fragments are still valid, and
 * saveState saves nothing for the adapter.
 */
package com.obsavel.ijkplayer_ui

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The viewer's pages, VideoFragment and PhotoFragment. */
class VideoPhotoPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = mutableListOf()
    private var fragmentManager: FragmentManager? = null

    init {
        fragmentManager = fm
        this.fragments.clear()
        this.fragments.addAll(fragments)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        val currentFragment = fragments[position]
        // The manager may hand back a stale fragment (one restored from saved state); the current
        // one takes its place and its tag, so the base class finds the current one next time.
        return if (fragment == currentFragment) {
            fragment
        } else {
            fragmentManager?.beginTransaction()?.remove(fragment)?.add(container.id, currentFragment, fragment.tag)?.commitNowAllowingStateLoss()
            currentFragment
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        // Fragments still in the list go through the base class; any other fragment is removed
        // from the manager at once.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, `object`)
        } else {
            fragmentManager?.beginTransaction()?.remove(fragment)?.commitNowAllowingStateLoss()
        }
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getItemPosition(`object`: Any): Int {
        // A fragment that is not added, or is no longer in the list, reports POSITION_NONE, which
        // makes the pager drop that page on notifyDataSetChanged.
        return if ((`object` as Fragment).isAdded && fragments.contains(`object`)) {
            fragments.indexOf(`object`)
        } else {
            POSITION_NONE
        }
    }

    override fun saveState(): Parcelable? {
        return null
    }
}
