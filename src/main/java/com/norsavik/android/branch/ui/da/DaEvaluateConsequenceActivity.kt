/*
 * Shows the signed-in user's own evaluation result: name, optional label, result text tinted by
 * level, and a circular avatar. Beneath the header sits a tab strip over a pager of fragments
 * built from the info id. onCreate reads infoId, wires the pager and tabs, then asks the presenter
 * for the self result, which comes back through showSelfConsequence. The first menu item's
 * visibility is kept in hasResult and in the menu itself, because the answer and menu creation can
 * arrive in either order. Choosing the publicity item routes to the publicity screen with the same
 * infoId.
 */
package com.norsavik.android.branch.ui.da

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.DaOtherConsequenceBean
import com.norsavik.android.branch.model.bean.DaselfConsequenceBean
import com.norsavik.android.branch.ui.adapter.DaEvaluateConsequenceFmAdapter
import com.norsavik.android.libarch.mvp.BaseActivity
import com.google.android.material.tabs.TabLayout

@Route(path = "/branch/daEvaluationConsequence", name = "民主评议评议结果")
class DaEvaluateConsequenceActivity :
        BaseActivity<DaEvaluateConsequenceContract.Presenter>(), DaEvaluateConsequenceContract.View {

    /**
     * Tabs take their titles and selection from the pager through setupWithViewPager in onCreate.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * Set from the "infoId" intent extra, which gives 0 when absent; the same value goes to the
     * pager adapter, the presenter and the publicity route.
     */
    private var infoId: Long? = 0
    /**
     * Stays null until onCreateOptionsMenu runs, so showSelfConsequence can reach the menu only
     * after that.
     */
    private var menu: Menu? = null
    /**
     * Whether the answer reported a summary; applied to the menu when it is made after the answer.
     */
    private var hasResult = false

    /**
     * Empty body, so a branch comment delivered here changes nothing on screen.
     */
    override fun showComment(commentString: String) {
    }

    override fun showSelfConsequence(bean: DaselfConsequenceBean) {
        findViewById<TextView>(R.id.evaluate_consequence_name).text = bean.euidName
        // An empty or null label hides the post view rather than leaving it blank; nothing in this
        // class makes it visible again.
        if (!TextUtils.isEmpty(bean.label)) {
            findViewById<TextView>(R.id.evaluate_consequence_post).text = bean.label
        } else {
            findViewById<TextView>(R.id.evaluate_consequence_post).visibility = View.GONE
        }
        findViewById<TextView>(R.id.evaluate_consequence_level).text = bean.commentResult
        // Maps levels 0 to 4 onto five result colors, e.g. 3 gives result_qualification; any other
        // value keeps the color the layout set.
        when (bean.commentResultLevel) {
            0 -> {
                findViewById<TextView>(R.id.evaluate_consequence_level).setTextColor(
                        context.resources.getColor(R.color.result_yet)
                )
            }
            1 -> {
                findViewById<TextView>(R.id.evaluate_consequence_level).setTextColor(
                        context.resources.getColor(R.color.result_disqualification)
                )
            }
            2 -> {
                findViewById<TextView>(R.id.evaluate_consequence_level).setTextColor(
                        context.resources.getColor(R.color.result_slight_qualification)
                )
            }
            3 -> {
                findViewById<TextView>(R.id.evaluate_consequence_level).setTextColor(
                        context.resources.getColor(R.color.result_qualification)
                )
            }
            4 -> {
                findViewById<TextView>(R.id.evaluate_consequence_level).setTextColor(
                        context.resources.getColor(R.color.result_excellent)
                )
            }
        }
        // Shows the male head drawable until headUrl loads, then draws the image cropped to a
        // circle.
        Glide.with(context)
                .load(bean.headUrl)
                .apply(
                        RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.user_info_head_male)
                )
                .into(findViewById<ImageView>(R.id.evaluate_consequence_icon))
        // The first inflated menu item becomes visible only when the bean reports a summary
        // result (now, or when the menu is made later). Otherwise it keeps the visibility it was
        // inflated with.
        if (bean.hasResult) {
            // 有汇总结果
            hasResult = true
            // If the menu is not created yet this does nothing, and onCreateOptionsMenu later
            // applies the stored flag.
            menu?.getItem(0)?.isVisible = true
        }
    }

    /**
     * Empty body; this list is not shown by the activity itself.
     */
    override fun showOtherConsequences(list: ArrayList<DaOtherConsequenceBean>) {
    }

    override fun setPresenter() {
        presenter = DaEvaluateConsequencePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate_consequence)
        initToolBar(R.string.da_main_final)

        // Missing extra yields 0, which is then still passed to every request.
        infoId = intent.getLongExtra("infoId", 0)

        tabLayout = findViewById(R.id.evaluate_consequence_tab)
        viewPager = findViewById(R.id.evaluate_consequence_viewpager)

        // The adapter receives infoId, so its fragments share the id with this screen's own
        // request.
        val adapter = DaEvaluateConsequenceFmAdapter(this, supportFragmentManager, infoId!!)
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)

        // The only request this activity starts; its answer fills the header and may reveal the
        // menu item.
        presenter.loadSelfComment(infoId!!)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Kept before inflating so a later self result can toggle the item directly.
        this.menu = menu
        menuInflater.inflate(R.menu.menu_evaluate_consequence, menu)
        // Applies a result that arrived before the menu existed; without it the item would keep
        // its inflated visibility.
        menu?.getItem(0)?.isVisible = hasResult
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the publicity item navigates; every item, this one included, still goes on to
        // super.
        if (item?.itemId == R.id.menu_consequence_publicity) {
            ARouter.getInstance().build("/branch/daResultPublicity")
                    .withLong("infoId", infoId!!)
                    .navigation()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNetworkError(throwable: Throwable?) {
        super.onNetworkError(throwable)
        // The message may be null when the throwable or its message is null.
        showToast(throwable?.message)
    }
}
