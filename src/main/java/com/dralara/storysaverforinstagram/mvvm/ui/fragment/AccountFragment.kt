/*
 * Lists the accounts found by the search activity. It inflates the shared search result layout,
 * attaches an AccountAdapter in a vertical list, and fills it from the users LiveData of the
 * activity-scoped SearchViewModel.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.AccountItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.AccountAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.SearchViewModel

/** Search page 0: the accounts of the search activity's latest result. */
class AccountFragment : BaseFragment() {
    val logTag: String? = AccountFragment::class.java.simpleName

    /**
     * Activity-scoped, so this page reads the same SearchViewModel instance as TagsFragment and
     * the search activity.
     */
    private val viewModel by activityViewModels<SearchViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search_result, container, false)

    /**
     * A new adapter is made for each view. LiveData replays its latest value to a new observer, so
     * a recreated view refills without searching again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = AccountAdapter()
        // AccountItemClickListener receives this fragment and handles taps from there.
        adapter.setOnItemClickListener(AccountItemClickListener(this))
        view.findViewById<RecyclerView>(R.id.rvSearchResult).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // A search without accounts (null) empties the list.
        viewModel.users.observe(viewLifecycleOwner) { adapter.setList(it) }
    }
}
