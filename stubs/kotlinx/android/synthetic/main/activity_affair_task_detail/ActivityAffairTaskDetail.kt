/*
 * Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which can't run in this Maven build:
 * the synthetic view properties of layout activity_affair_task_detail that AFTaskDetailActivity uses, each a findViewById.
 */
package kotlinx.android.synthetic.main.activity_affair_task_detail

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norsavik.android.branch.R
import com.norsavik.android.branch.ui.widgets.AffairProgressView

val Activity.af_detail_title_tv: TextView get() = findViewById(R.id.af_detail_title_tv)
val Activity.af_detail_organization_tv: TextView get() = findViewById(R.id.af_detail_organization_tv)
val Activity.af_detail_name_tv: TextView get() = findViewById(R.id.af_detail_name_tv)
val Activity.af_detail_period_tv: TextView get() = findViewById(R.id.af_detail_period_tv)
val Activity.af_detail_times_tv: TextView get() = findViewById(R.id.af_detail_times_tv)
val Activity.af_detail_require_tv: TextView get() = findViewById(R.id.af_detail_require_tv)
val Activity.af_detail_note_tv: TextView get() = findViewById(R.id.af_detail_note_tv)
val Activity.af_detail_submit_tv: TextView get() = findViewById(R.id.af_detail_submit_tv)
val Activity.af_detail_progress_view: AffairProgressView get() = findViewById(R.id.af_detail_progress_view)
val Activity.af_detail_data_rv: RecyclerView get() = findViewById(R.id.af_detail_data_rv)
