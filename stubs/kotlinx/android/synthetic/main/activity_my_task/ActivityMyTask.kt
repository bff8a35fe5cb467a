/*
 * Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which can't run in this Maven build:
 * the synthetic view properties of layout activity_my_task that AFMyTaskActivity uses, each a findViewById.
 */
package kotlinx.android.synthetic.main.activity_my_task

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.norsavik.android.branch.R
import com.norsavik.android.liblist.RefreshRecyclerView

val Activity.af_my_task_rv: RefreshRecyclerView get() = findViewById(R.id.af_my_task_rv)
val Activity.af_organization_tv: TextView get() = findViewById(R.id.af_organization_tv)
val Activity.af_structure: View get() = findViewById(R.id.af_structure)
val Activity.title_tip_tv: TextView get() = findViewById(R.id.title_tip_tv)
val Activity.back: View get() = findViewById(R.id.back)
