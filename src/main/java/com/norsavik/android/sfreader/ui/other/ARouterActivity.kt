/*
 * Opens the content of a push or notification tap and then finishes without showing anything. open
 * packs the message fields into the extras that onCreate reads back. onCreate first starts the
 * main page if DyMainActivity is not alive. It then maps content_type and sub_id to a route and
 * navigates there.
 */
package com.norsavik.android.sfreader.ui.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.ArchApp
import com.norsavik.android.libarch.arouter.ARouterUtils
import com.norsavik.android.service.ui.DyMainActivity

/**
 * Opens the content of a push message or of a message notification (MsgSyncWorker), then closes: the main page
 * first when the app is not running, then the content's route.
 */
class ARouterActivity : Activity() {

    companion object {
        const val ACTION = "com.norsavik.android.sfreader.arouter"
        const val CATEGORY = "com.norsavik.android.sfreader"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity.
         * objectId becomes content_id and msgType becomes content_type.
         */
        fun open(context: Context, msgType: Int, objectId: String?, bookType: Int, title: String?, sendMsgId: Long) {
            context.startActivity(Intent(context, ARouterActivity::class.java)
                .setAction(ACTION).addCategory(CATEGORY)
                .putExtra("message_id", sendMsgId)
                .putExtra("content_id", objectId)
                .putExtra("content_name", title)
                .putExtra("content_type", msgType)
                .putExtra("sub_id", bookType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!ArchApp.requireInstance().hasActivity(DyMainActivity::class.java)) {
            ARouterUtils.openMainPage()
        }
        // -9999 marks a missing content_type. When it is missing, or content_id is null, only the
        // main-page step runs before finish.
        val type = intent.getIntExtra("content_type", -9999)
        val id = intent.getStringExtra("content_id")
        if (type != -9999 && id != null) {
            val subId = intent.getIntExtra("sub_id", 0)
            val path = ARouterUtils.getPathByContentTypeExtended(type, subId)
            if (path == ARouterUtils.BRANCH_THREE_MEETING) {
                // This route needs a numeric id, and toLong throws on any other content_id.
                ARouter.getInstance().build("/branch/threeMeetingDetail")
                    .withLong("content_id", id.toLong()).navigation()
            } else {
                ARouterUtils.navigateToContent(path, id, intent.getStringExtra("content_name") ?: "", subId)
            }
        }
        // Reached on every path, so this activity never stays on screen.
        finish()
    }
}
