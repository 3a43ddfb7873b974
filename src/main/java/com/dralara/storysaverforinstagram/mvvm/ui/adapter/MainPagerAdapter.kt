package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.os.Parcelable
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    private var fragmentManager: FragmentManager? = null
    /**
     * The pages are held in a private copy, so later changes to the caller's list are not seen
     * here.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    init {
        fragmentManager = fm
        this.fragments.clear()
        this.fragments.addAll(fragments)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        // Fragments still in the list are detached by the base class. Any other fragment is
        // removed from the manager outright.
        if (this.fragments.contains(fragment)) {
            super.destroyItem(container, position, obj)
        } else {
            fragmentManager?.beginTransaction()?.remove(fragment)?.commitNowAllowingStateLoss()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        var newFragment = this.fragments[position]
        // When the manager returns a fragment other than the list's instance (one restored from
        // saved state), the list wins: its fragment takes the old one's place and tag, so the
        // base class finds it the next time.
        if (fragment == newFragment) {
            return fragment
        }
        fragmentManager?.beginTransaction()?.remove(fragment)?.add(container.id, newFragment, fragment.tag)?.commitNowAllowingStateLoss()
        return newFragment
    }

    override fun saveState(): Parcelable? {
        // With no saved state, the pages after a restore always come from the list.
        return null // saves nothing
    }

    override fun getItemPosition(obj: Any): Int {
        val fragment = obj as Fragment
        // POSITION_NONE makes the pager drop a page that is detached or no longer listed when the
        // data set changes.
        return if (fragment.isAdded && this.fragments.contains(fragment)) {
            this.fragments.indexOf(fragment)
        } else
            POSITION_NONE
    }
}
