/*
 * Lists downloadable source configs. A row shows an open action when a file named after its config
 * already exists in the download directory; otherwise it shows a download action. Tapping download
 * disables the button and passes the config and the row holder to the registered listener. Tapping
 * open routes the local path to /app/tbs. registerDownloadListener must be called before any
 * download tap, and context must be an Activity.
 */
package com.norsavik.android.branch.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.AFSourceConfig
import com.norsavik.android.libarch.utils.FileUtils
import java.io.File
import kotlin.math.absoluteValue

class AFDownloadAdapter(val context: Context) : RecyclerView.Adapter<AFDownloadAdapter.AFDownloadViewHolder>() {
    private var configs: List<AFSourceConfig> = ArrayList()
    /**
     * lateinit, so a download tap before registerDownloadListener throws
     * UninitializedPropertyAccessException.
     */
    lateinit var downloadListener: (config: AFSourceConfig, view: AFDownloadViewHolder) -> Unit

    override fun onBindViewHolder(holder: AFDownloadViewHolder, position: Int) {
        val config = configs[position]
        holder.titleView.text = config.name
        // The file name is the absolute hash of src followed by the name. For example, a src hash
        // of -42 with the name a.pdf gives 42a.pdf. openFile uses the same name, so the check and
        // the open look at one path.
        val name = "${config.src.hashCode().absoluteValue}${config.name}"
        // The cast throws ClassCastException if the adapter was created with a context that is not
        // an Activity.
        if (isFileDownloaded(context as Activity, name)) {
            // INVISIBLE rather than GONE, so the hidden download label still takes up its space in
            // the row.
            holder.infoView.visibility = View.INVISIBLE
            holder.openView.visibility = View.VISIBLE
        } else {
            holder.infoView.visibility = View.VISIBLE
            // Re-enabled here because rows are recycled, and startDownload may have disabled this
            // view for another config.
            holder.infoView.isEnabled = true
            holder.openView.visibility = View.GONE
        }
        holder.openView.setOnClickListener { openFile(name, it) }
        holder.infoView.setOnClickListener { startDownload(config, holder, it) }
    }

    override fun getItemCount(): Int {
        return configs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AFDownloadViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_af_download,
                parent,
                false)
        return AFDownloadViewHolder(view)
    }

    fun registerDownloadListener(listener: (config: AFSourceConfig, view: AFDownloadViewHolder) -> Unit) {
        downloadListener = listener
    }

    fun setConfigs(list: List<AFSourceConfig>) {
        configs = list
        notifyDataSetChanged()
    }

    inner class AFDownloadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.af_download_title)
        val infoView = itemView.findViewById<TextView>(R.id.af_download_tv)
        val progressView = itemView.findViewById<TextView>(R.id.af_download_progress)
        val openView = itemView.findViewById<TextView>(R.id.af_download_open)
    }

    private fun openFile(downloadTitle: String, it: View) {
        val path = FileUtils.getDownloadDirPath(context) + File.separator + downloadTitle
        ARouter.getInstance()
                .build("/app/tbs")
                .withLong("file_id", Long.MAX_VALUE)
                .withString("file_path", path)
                .navigation()
    }

    private fun startDownload(config: AFSourceConfig, holder: AFDownloadViewHolder, it: View) {
        // Disabling the tapped view blocks repeat taps until the row is bound again.
        it.isEnabled = false
        downloadListener.invoke(config, holder)
    }

    private fun isFileDownloaded(activity: Activity, name: String): Boolean {
        val path = FileUtils.getDownloadDirPath(activity) + File.separator + name
        return try {
            val file = File(path)
            // Any error while checking the path counts as not downloaded, so the row offers the
            // download action again.
            file.exists()
        } catch (e: Exception) {
            false
        }
    }

}
