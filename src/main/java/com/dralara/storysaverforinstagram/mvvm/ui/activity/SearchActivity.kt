/*
 * Builds a two-page search screen: a pager holding an account page and a tags page, with a tab
 * strip kept in step with it. Every edit to the search field sends the trimmed text to the view
 * model. The content area is revealed once the view model publishes a result. Both fragments are
 * added to the list before the adapter is built, and the tabs are added before the listeners that
 * link tabs and pages.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.detail.listeners.SearchClearClickListener
import app.ui.detail.listeners.SearchCloseClickListener
import app.ui.detail.listeners.SearchTabSelectListener
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchBean
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.MainPagerAdapter
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.AccountFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.TagsFragment
import com.dralara.storysaverforinstagram.mvvm.viewmodel.SearchViewModel
import com.dralara.storysaverforinstagram.widget.CustomViewPager
import java.util.ArrayList

class SearchActivity : BaseActivity() {

    /**
     * Each access calls findViewById again, so these getters only work after setContentView in
     * onCreate.
     */
    private val ivSearchBack: ImageView get() = findViewById(R.id.ivSearchBack)
    private val ivSearchDelete: ImageView get() = findViewById(R.id.ivSearchDelete)
    private val viewPagerSearch: CustomViewPager get() = findViewById(R.id.viewPagerSearch)
    private val tabSearch: TabLayout get() = findViewById(R.id.tabSearch)
    private val etSearch: AppCompatEditText get() = findViewById(R.id.etSearch)
    private val llSearchContent: LinearLayout get() = findViewById(R.id.llSearchContent)

    /**
     * The delegate creates the view model lazily on first use, scoped to this activity, so it
     * survives configuration changes.
     */
    private val viewModel by viewModels<SearchViewModel>()

    private lateinit var pagerAdapter: MainPagerAdapter
    private lateinit var accountTab: TabLayout.Tab
    private lateinit var tagsTab: TabLayout.Tab

    /**
     * Page index 0 is the account fragment and index 1 is the tags fragment; the tabs are added in
     * the same order so a tab's position matches its page index.
     */
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        ivSearchBack.setOnClickListener(SearchCloseClickListener(this))
        ivSearchDelete.setOnClickListener(SearchClearClickListener(this))

        viewPagerSearch.setCanScroll(true)

        fragments.add(AccountFragment())
        fragments.add(TagsFragment())

        pagerAdapter = MainPagerAdapter(supportFragmentManager, fragments)
        viewPagerSearch.adapter = pagerAdapter

        accountTab = tabSearch.newTab().setText(R.string.str_account)

        tagsTab = tabSearch.newTab().setText(R.string.str_tags)

        tabSearch.addTab(accountTab)
        tabSearch.addTab(tagsTab)

        // Swiping pages moves the selected tab; the next line registers a tab listener that is
        // handed the pager for the opposite direction.
        viewPagerSearch.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabSearch))
        tabSearch.addOnTabSelectedListener(SearchTabSelectListener(this, viewPagerSearch))

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s and runs after every edit, deletions included, so
                // "  cat " sends "cat" and clearing the field sends an empty string.
                viewModel.getSearchInfo(etSearch.text?.toString()?.trim())
            }

        })

        // The delivered bean is not read here; the content area is only made visible, and nothing
        // in this class hides it again.
        viewModel.searchBean.observe(this, Observer<SearchBean> { searchBean ->
            llSearchContent.visibility = View.VISIBLE
        })
    }
}
