/*
 * Scans external storage in onCreate, before the list is shown, and collects into offices every
 * file whose lowercase extension is in EXTENSIONS, sorted by name. Each row's checkbox writes
 * isSelect on its bean and refuses a new tick once max_count beans are ticked. The confirm button
 * returns all ticked beans to the caller and finishes.
 */
package com.norsavik.android.branch.ui.affair

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFOfficeBean
import com.norsavik.android.libarch.mvp.BaseActivity
import com.norsavik.android.libarch.mvp.BasePresenter

import java.io.File

/**
 * The office documents on the device's storage; the ticked ones (at most max_count) go back as "select_file", each
 * with "file" as its upload part name.
 */
@Route(path = "/branch/afOffice", name = "绩效任务参与办公")
class AFOfficeSourceActivity : BaseActivity<BasePresenter<*>>() {

    private val offices = mutableListOf<AFOfficeBean>()
    private var maxCount = 10

    override fun setPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_af_office)
        initToolBar(R.string.af_office)
        // Falls back to 10 when the caller passes no limit.
        maxCount = intent.getIntExtra("max_count", 10)
        collect(Environment.getExternalStorageDirectory(), 0)
        // sortBy uses plain String ordering, so case matters: "Zeta.doc" sorts before "alpha.doc".
        offices.sortBy { it.title }
        findViewById<View>(R.id.af_office_empty).visibility = if (offices.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.af_office_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OfficeAdapter()
        findViewById<View>(R.id.af_office_confirm).setOnClickListener {
            // The ticked beans go back in an ArrayList. With none ticked the list is empty, but
            // the result is still RESULT_OK.
            setResult(Activity.RESULT_OK, Intent().putExtra("select_file", ArrayList(offices.filter { it.isSelect })))
            finish()
        }
    }

    /**
     * Adds the office documents under the directory, a few levels deep.
     */
    private fun collect(dir: File?, depth: Int) {
        // listFiles returns null for a directory that cannot be read, and that ends this branch of
        // the scan.
        val files = dir?.listFiles() ?: return
        for (file in files) {
            // Hidden folders are skipped. With MAX_DEPTH 3 the root is scanned at depth 0 and
            // subfolders down to depth 3, but the subfolders of a depth-3 folder are not entered.
            if (file.isDirectory && depth < MAX_DEPTH && !file.name.startsWith(".")) {
                collect(file, depth + 1)
            } else if (file.isFile && file.extension.lowercase() in EXTENSIONS) {
                offices.add(AFOfficeBean().apply {
                    title = file.name
                    path = file.absolutePath
                    size = file.length()
                    date = file.lastModified()
                    type = file.extension.lowercase()
                    format = "file"
                })
            }
        }
    }

    private inner class OfficeAdapter : RecyclerView.Adapter<OfficeAdapter.OfficeHolder>() {

        inner class OfficeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val check: CheckBox = itemView.findViewById(R.id.af_office_check)
            val title: TextView = itemView.findViewById(R.id.af_office_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OfficeHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_af_office, parent, false))

        override fun getItemCount() = offices.size

        override fun onBindViewHolder(holder: OfficeHolder, position: Int) {
            val bean = offices[position]
            holder.title.text = bean.title
            // The old listener is removed before the checked state is set. Otherwise a recycled
            // holder's listener, still tied to its previous bean, would write this row's state
            // into that bean.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.isChecked = bean.isSelect
            holder.check.setOnCheckedChangeListener { button, checked ->
                if (checked && offices.count { it.isSelect } >= maxCount) {
                    button.isChecked = false
                } else {
                    bean.isSelect = checked
                }
            }
            // Tapping anywhere on the row toggles the box, which goes through the same limit
            // check.
            holder.itemView.setOnClickListener { holder.check.toggle() }
        }
    }

    companion object {
        private const val MAX_DEPTH = 3
        private val EXTENSIONS = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps")
    }
}
