/*
 * Lists the hashtags found by the search activity. A TagsAdapter sits in a vertical list over the
 * shared search result layout and is filled from the hashtags LiveData of the activity-scoped
 * SearchViewModel. Taps go to TagsItemClickListener.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.TagsItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.TagsAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.SearchViewModel

/** Search page 1: the hashtags of the search activity's latest result. */
class TagsFragment : BaseFragment() {

    /**
     * Activity-scoped, so this page reads the same SearchViewModel instance as AccountFragment.
     */
    private val viewModel by activityViewModels<SearchViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search_result, container, false)

    /**
     * A new adapter is made for each view. The LiveData replays the latest hashtags to the new
     * observer, so a recreated view refills without searching again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = TagsAdapter()
        adapter.setOnItemClickListener(TagsItemClickListener(this))
        view.findViewById<RecyclerView>(R.id.rvSearchResult).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // A search without hashtags (null) empties the list.
        viewModel.hashtags.observe(viewLifecycleOwner) { adapter.setList(it) }
    }
}
