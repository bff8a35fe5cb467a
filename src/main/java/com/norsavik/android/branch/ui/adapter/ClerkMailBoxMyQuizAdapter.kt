/*
 * Binds a list of mail-box detail beans into rows that show an avatar, a type label, an indented
 * title, the content, a formatted date and a reply state. Tapping the state label opens the detail
 * route and passes the bean along. The adapter owns its list: setData replaces it and addData
 * appends to it, and both then refresh every row. consultationType chooses the label's border and
 * one colour shared by the type text and the state text.
 */
package com.norsavik.android.branch.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norsavik.android.branch.R
import com.norsavik.android.branch.model.bean.ClerkMailBoxDetailBean
import com.norsavik.android.libarch.utils.DateUtils

/**
 * <p>
 *  我的投诉、建议、问答
 */
class ClerkMailBoxMyQuizAdapter(val context: Context) :
    RecyclerView.Adapter<ClerkMailBoxMyQuizAdapter.ClerkMailBoxMyQuizViewHolder>() {

    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount; only setData
     * and addData change it.
     */
    private val beans = mutableListOf<ClerkMailBoxDetailBean>()
    /**
     * Looks up the row's views once when the row is inflated, so binding a recycled row does not
     * call findViewById again.
     */
    inner class ClerkMailBoxMyQuizViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
          var iconView: ImageView = itemView.findViewById(R.id.mail_box_icon_iv)
          var typeView: TextView = itemView.findViewById(R.id.mail_box_type_tv)
          var titleView: TextView = itemView.findViewById(R.id.mail_box_title_tv)
          var contentView: TextView = itemView.findViewById(R.id.mail_box_content_tv)
          var dateView: TextView = itemView.findViewById(R.id.mail_box_date_tv)
          var stateView: TextView = itemView.findViewById(R.id.mail_box_state)
       }

    override fun onBindViewHolder(holder: ClerkMailBoxMyQuizViewHolder, position: Int) {
        val bean = beans[position]
        // Placeholder and error use the same default head image, so a null or failing headImages
        // still shows an avatar; circleCrop makes the image round.
        val requestOptions: RequestOptions =
            RequestOptions.placeholderOf(R.drawable.user_info_head_male)
                .error(R.drawable.user_info_head_male).circleCrop()
        Glide.with(context).load(bean.headImages)
            .apply(requestOptions).into(holder.iconView)
        holder.typeView.text = bean.consultationTypeString
        // Only 0 and 1 have their own style; any other value, for example 2 or -1, gets the
        // complaint style.
        when {
            bean.consultationType == 0 -> {
                holder.typeView.setBackgroundResource(R.drawable.mail_box_consult_border)
                val color = context.resources.getColor(R.color.mail_box_type_consult)
                holder.typeView.setTextColor(color)
                holder.stateView.setTextColor(color)
            }
            bean.consultationType == 1 -> {
                holder.typeView.setBackgroundResource(R.drawable.mail_box_suggest_border)
                val color = context.resources.getColor(R.color.mail_box_type_suggest)
                holder.typeView.setTextColor(color)
                holder.stateView.setTextColor(color)
            }
            else -> {
                holder.typeView.setBackgroundResource(R.drawable.mail_box_complain_border)
                val color = context.resources.getColor(R.color.mail_box_type_complain)
                holder.typeView.setTextColor(color)
                holder.stateView.setTextColor(color)
            }
        }
        // The four leading characters are made transparent to indent the title
        val spannedString = SpannableStringBuilder("\u4e00\u4e8c\u4e09\u56db${bean.title}")
        val color = ForegroundColorSpan(Color.TRANSPARENT)
        // The span covers indices 0 to 3, which are exactly the four prefix characters, so the
        // title itself from index 4 keeps its normal colour.
        spannedString.setSpan(color, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.titleView.text = spannedString
        holder.contentView.text = bean.content
        // A null createTime leaves the date text empty; otherwise the value goes through toLong
        // and is shown as year, month and day followed by hour and minute.
        holder.dateView.text = bean.createTime?.let {
            DateUtils.formatDateWithPattern(it.toLong(),
                "yyyy年MM月dd日  HH:mm")
        }
        // Only status 0 counts as unanswered; every other value shows the check-reply label.
        if (bean.status==0){
            holder.stateView.setText(R.string.mail_box_no_reply)
        }else{
            holder.stateView.setText(R.string.mail_box_check_reply)
        }
        // The listener is set again on each bind, replacing the one a recycled holder carried, so
        // it always sends the bean bound at this position.
        holder.stateView.setOnClickListener {
            ARouter.getInstance().build("/branch/clerkMailBoxDetail")
                .withSerializable("bean",bean)
                .navigation()
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ClerkMailBoxMyQuizViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_clerk_mail_box_my_quiz, parent, false)
       return ClerkMailBoxMyQuizViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    /**
     * Clearing first means repeated calls do not pile up old items.
     */
    fun setData(lists:List<ClerkMailBoxDetailBean>){
        beans.clear()
        beans.addAll(lists)
        notifyDataSetChanged()
    }
    /**
     * Appends without removing duplicates; for example, 20 items plus a page of 10 gives 30, and
     * every row is rebound.
     */
    fun addData(lists:List<ClerkMailBoxDetailBean>){
        beans.addAll(lists)
        notifyDataSetChanged()
    }
}
