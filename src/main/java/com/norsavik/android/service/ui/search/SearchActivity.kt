/*
 * Runs the search screen. onCreate wires the toolbar, search box and history tags, fills the tags
 * from UserSearchDao, reads the caller's trace_from extra and builds the tabbed ViewPager. A
 * search, typed or picked from a tag, is refused when empty. Otherwise it is stored in the
 * SearchViewModel keyword and the DAO, it opens the vertical drawer and it reports a tracing
 * event. Back closes that drawer before it leaves the screen. In onCreate the DAO must exist
 * before loadSearchHistory, and traceFrom must be read before setupViewPager hands it to the
 * adapter.
 */
package com.norsavik.android.service.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.norsavik.android.core.database.UserSearchDao
import com.norsavik.android.core.utils.ZQAppTracer
import com.norsavik.android.libarch.mvvm.BaseActivity
import com.norsavik.android.service.R
import com.norsavik.android.service.ui.adapter.SearchFragmentAdapter
import com.norsavik.android.service.ui.widgets.TagGroup
import com.norsavik.android.service.ui.widgets.VerticalDrawerLayout
import com.google.android.material.tabs.TabLayout

/**
 *FileName: SearchActivity
 *Description 搜索界面
 **/
class SearchActivity : BaseActivity<SearchViewModel>(), View.OnClickListener,
        SearchView.OnSearchActionListener, TagGroup.OnTagListener {

    /**
     * Created in onCreate and used with !! everywhere, so it must be set before any history or
     * search handling runs.
     */
    private var searchHistoryDao: UserSearchDao? = null
    /**
     * Comes from the launching intent and may be null; it is passed unchanged to the adapter and
     * the tracer.
     */
    private var traceFrom: String? = null
    override fun getViewModelClass(): Class<SearchViewModel> {
        return SearchViewModel::class.java
    }

    override fun onSetup() {

    }

    override fun initViews() {

    }

    private fun initToolbar() {
        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        // Zero insets remove the toolbar's default start and end padding so the custom search
        // layout can fill its width.
        toolBar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.searchCancelTv).setOnClickListener(this)
        findViewById<SearchView>(R.id.searchView).setOnSearchActionListener(this)
        findViewById<ImageView>(R.id.searchClearTv).setOnClickListener(this)

        findViewById<TagGroup>(R.id.searchHistoryTag).setOnTagListener(this)
    }


    /**
     * 从数据库中加载搜索记录,显示到历史标签中
     */
    private fun loadSearchHistory() {
        // searchWords may be null, and the check below treats null the same as empty.
        val history: List<String>? = searchHistoryDao!!.searchWords
        // The limit is set before any tag is added.
        findViewById<TagGroup>(R.id.searchHistoryTag).setLimit(10)
        if (history != null && history.isNotEmpty()) {
            // Iterates from the last index down to 0. For [a, b, c] the addTagFirst calls go c, b,
            // a, so a is added last.
            var index = history.size - 1
            while (index >= 0) {
                findViewById<TagGroup>(R.id.searchHistoryTag).addTagFirst(history[index--])
            }
        }
    }

    /**
     * 得到关键字,保存到viewModel对象中,并同步保存到数据库中
     */
    fun recordKeyword(str: String) {
        // Searching again for the current keyword does nothing: no LiveData update and no DAO
        // write.
        if (getViewModel().keyword.value != str) {
            getViewModel().keyword.value = str
            // A tag is added only when saveSearchWord returns true, so a false return leaves the
            // visible history unchanged.
            if (searchHistoryDao!!.saveSearchWord(str))
                findViewById<TagGroup>(R.id.searchHistoryTag).addTagFirst(str)
        }
    }

    /**
     * 初始化 viewpageContainer
     */
    fun setupViewPager() {
        // The adapter receives traceFrom, which is why onCreate reads the extra before calling
        // this.
        findViewById<ViewPager>(R.id.searchVp).adapter =
                SearchFragmentAdapter(this, supportFragmentManager, traceFrom)
        findViewById<TabLayout>(R.id.searchTab)
                .setupWithViewPager(findViewById<ViewPager>(R.id.searchVp))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel goes through onBackPressed so an open drawer is closed first.
            R.id.searchCancelTv -> onBackPressed()
            R.id.searchClearTv -> {
                // Stored history and visible tags are cleared together so the two stay in step.
                searchHistoryDao!!.clearSearchHistory()
                findViewById<TagGroup>(R.id.searchHistoryTag).clearTags()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        val drawer = findViewById<VerticalDrawerLayout>(R.id.searchDrawer)
        // Back closes an open result drawer first. Only when the drawer is already closed does
        // normal back handling run.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initToolbar()
        searchHistoryDao = UserSearchDao()
        loadSearchHistory()
        traceFrom = intent.getStringExtra("trace_from")
        setupViewPager()
    }


    /**
     * 处理搜索事件
     */
    override fun onSearch(s: String) {
        // TextUtils.isEmpty catches null and zero-length text, but whitespace-only text passes and
        // is searched.
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, getString(R.string.search_keyword_null), Toast.LENGTH_SHORT).show()
            return
        }
        // The keyword is recorded before the drawer opens, so the LiveData already holds the new
        // value when results are shown.
        recordKeyword(s)
        val drawer = findViewById<VerticalDrawerLayout>(R.id.searchDrawer)
        drawer.openDrawer()
        // The tracing event carries both the source tag and the searched text.
        ZQAppTracer.create("v4_click_search")
                .setFrom(traceFrom)
                .setKeywords(s)
                .report()
    }

    /**
     * 处理点击标签的操作
     */
    override fun onTagClick(text: String) {
        // Putting the tag text into the search box keeps the box in step with the search that runs
        // next.
        findViewById<SearchView>(R.id.searchView).setText(text)
        findViewById<SearchView>(R.id.searchView).hideKeyboard()
        onSearch(text)
    }

    companion object {
        /**
         * from is stored under trace_from, the same key onCreate reads, and may be null.
         */
        fun start(c: Context, from: String?) {
            val intent = Intent(c, SearchActivity::class.java)
            intent.putExtra("trace_from", from)
            c.startActivity(intent)
        }
    }
}
