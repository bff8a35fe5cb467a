/*
 * Shows a list of up to maxCount picture paths with an optional trailing add tile, and uploads
 * local files to the server. setImages replaces the list and prunes uploadedUrls. Binding or
 * tapping a local path whose holder status is 1 calls uploadFile, which moves that holder's status
 * through -1 to 0, or back to 1, and reports the server value through uploadListener. Paths
 * beginning with http are never uploaded and open through enlargeListener. All four listeners are
 * lateinit and must be set before the events that call them.
 */
package com.norsavik.android.libarch.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.libarch.R
import com.norsavik.android.libarch.utils.RxUtils
import com.norsavik.android.libnet.ApiResponse
import com.norsavik.android.libnet.http.HttpUtils
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import rxhttp.wrapper.param.RxHttp

/**
 * 用于发送邮箱图片
 */
class ClerkMailBoxPictureAdapter(
    val activity: AppCompatActivity,
    private val showFooter: Boolean,
    val httpType: Int
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * footer类型
     */
    private val footerViewType = 10000

    /**
     * The adapter's own copy of the paths: setImages copies into it, so later edits to the
     * caller's list change nothing shown until setImages is called again.
     */
    private val images: ArrayList<String> = ArrayList()

    /**
     * Local paths in the list whose upload has already succeeded.
     */
    private val uploadedUrls = HashSet<String>()


    /**
     * Defaults to 3; the add tile appears only while fewer images than this are held.
     */
    private var maxCount = 3

    fun setImages(list: ArrayList<String>) {
        images.clear()
        images.addAll(list)
        // Drops upload marks for paths no longer listed, so a path that is removed and later added
        // again is uploaded again.
        uploadedUrls.retainAll(images)
        notifyDataSetChanged()
    }

    /**
     * Example with showFooter and maxCount 3: two images give 3 items, the last being the add
     * tile; three images give 3 items and no tile.
     */
    override fun getItemCount(): Int {
        return if (!showFooter) {
            images.size
        } else {
            if (images.size < maxCount) {
                images.size + 1
            } else {
                images.size
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The condition reduces to position == images.size, the extra slot getItemCount adds;
        // every other position gets the default type 0 and a picture holder.
        return if (showFooter && images.size < maxCount && position + 1 == images.size + 1) footerViewType else super.getItemViewType(
            position
        )
    }

    fun setMaxCount(count: Int) {
        maxCount = count
        // Full refresh, because the new limit can add or remove the add tile and so change the
        // item count.
        notifyDataSetChanged()
    }

    /**
     * Called with the footer position, which always equals images.size; reading this or any other
     * listener before its setter runs throws UninitializedPropertyAccessException.
     */
    lateinit var addListener: (position: Int) -> Unit

    fun setOnAddListener(listener: (position: Int) -> Unit) {
        addListener = listener
    }

    lateinit var deleteListener: (position: Int) -> Unit

    fun setOnDeleteListener(listener: (position: Int) -> Unit) {
        deleteListener = listener
    }

    lateinit var enlargeListener: (url: String) -> Unit

    fun setOnEnlargeListener(listener: (url: String) -> Unit) {
        enlargeListener = listener
    }

    /**
     * Receives the local path and the response data as a string after a status-200 upload.
     */
    lateinit var uploadListener: (url: String, serverUrl: String) -> Unit

    fun setOnUploadListener(listener: (url: String, serverUrl: String) -> Unit) {
        uploadListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ClerkMailBoxPictureViewHolder -> {
                var url = images[position]
                holder.apply {
                    // Binding starts an upload for a local path while the status is 1, so each
                    // rebind of such a holder retries it unless that path was already uploaded.
                    if (1 == uploadStatus && !url.startsWith("http", true)) {
                        if (uploadedUrls.contains(url)) uploadStatus = 0 else uploadFile(url)
                    }

                    // Rounded corners of radius 8 with no margin; the hint colour shows while
                    // loading and on error.
                    Glide.with(activity).load(url)
                        .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(8, 0)).placeholder(R.color.hint_color)
                            .error(R.color.hint_color))
                        .into(contentImage)

                    // Delete is offered in editable lists with an add tile, and also when httpType
                    // is 1.
                    if (showFooter || 1 == httpType) {
                        deleteImage.visibility = View.VISIBLE
                    } else {
                        deleteImage.visibility = View.GONE
                    }
                    deleteImage.setOnClickListener {
                        val listener = deleteListener
                        // Resetting to 1 before removal means that when this holder is bound again
                        // to a local path not yet in uploadedUrls, binding uploads it; the
                        // position passed is the one captured at bind time.
                        uploadStatus = 1
                        listener.invoke(position)
                    }
                }
                holder.itemView.setOnClickListener {
                    if (url.startsWith("http", true)) {
                        enlargeListener.invoke(url)
                    } else {
                        // For local paths, status 1 retries the upload, 0 enlarges, and -1 (upload
                        // running) leaves the tap without effect.
                        if (1 == holder.uploadStatus) {
                            holder.uploadFile(url)
                        } else if (0 == holder.uploadStatus) {
                            enlargeListener.invoke(url)
                        }
                    }
                }
            }
            is ClerkMailBoxFooterViewHolder -> {
                holder.addImage.setOnClickListener {
                    addListener.invoke(position)
                }
            }
        }
    }

    /**
     * Inner so it can read the adapter's httpType, activity, uploadedUrls and uploadListener. Its
     * status starts at httpType: with 1, a local path uploads on first bind; with 0, it counts as
     * uploaded and a tap enlarges it.
     */
    inner class ClerkMailBoxPictureViewHolder(itemView: View) : ViewHolder(itemView) {
        /**0 成功  1 失败  -1 上传中*/
        var uploadStatus = httpType
        var contentImage: ImageView = itemView.findViewById(R.id.content_image)
        var deleteImage: ImageView = itemView.findViewById(R.id.delete_iv)
        private val uploadProgress: TextView = itemView.findViewById(R.id.upload_progress)
        private val uploadSuccess: ImageView = itemView.findViewById(R.id.upload_success)

        fun uploadFile(url: String) {
            val file = File(url)
            // Posts a multipart form to the uploadImage endpoint, with the file under the part
            // name image, after passing the form through RxUtils.addSignatureParams.
            RxUtils.addSignatureParams(RxHttp.postForm(HttpUtils.norsavik_url + "api/util/uploadImage"), itemView.context)
                .addFile("image", file.name, file)
                .upload(AndroidSchedulers.mainThread()) {
                    // Progress arrives on the main thread; setting status -1 here makes taps
                    // ignored while bytes are sent, and the label reads for example 45%.
                    uploadProgress.visibility = View.VISIBLE
                    uploadSuccess.visibility = View.GONE
                    uploadStatus = -1
                    uploadProgress.text = it.progress.toString() + "%"
                }
                .asClass(ApiResponse::class.java)
                .lifeOnMain(activity)
                .subscribe({
                    // Only status 200 counts as success; any other response sets the holder back
                    // to 1, so a tap or rebind retries.
                    if (200 == it.status) {
                        uploadStatus = 0
                        // Recording the path lets a later rebind skip uploading it again.
                        uploadedUrls.add(url)
                        uploadProgress.visibility = View.GONE
                        uploadSuccess.visibility = View.VISIBLE
                        uploadListener.invoke(url, it.data.toString())
                    } else {
                        uploadStatus = 1
                        uploadProgress.visibility = View.VISIBLE
                        uploadSuccess.visibility = View.GONE
                        uploadProgress.text = it.status.toString()
                    }
                }, {
                    // Network or parse errors end here; the exception message replaces the
                    // progress text and a tap retries.
                    uploadStatus = 1
                    uploadProgress.visibility = View.VISIBLE
                    uploadSuccess.visibility = View.GONE
                    uploadProgress.text = it.message
                })
        }
    }

    /**
     * Nested rather than inner, because the add tile needs no adapter state.
     */
    class ClerkMailBoxFooterViewHolder(itemView: View) : ViewHolder(itemView) {
        var addImage: ImageView = itemView.findViewById(R.id.mail_box_add_image)
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout params while RecyclerView
     * adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == footerViewType)
            return ClerkMailBoxFooterViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.footer_mail_box_add,
                    parent,
                    false
                )
            )
        else
            return ClerkMailBoxPictureViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.adapter_mail_box_picture,
                    parent,
                    false
                )
            )
    }

}
