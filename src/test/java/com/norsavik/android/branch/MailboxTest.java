/*
 * Drives the clerk mailbox screen end to end against the driver's server. It waits for the first
 * letter and the submit label, checks that an over-long title is refused before anything is
 * stored, then sends a valid letter through the confirm popup and reads the stored row back. Last,
 * it scrolls to the older letter and opens its detail to read the reply. Every step uses views of
 * the one mailbox activity taken from driver.next(), so the steps must run in this order.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static com.norsavik.android.branch.PartyTabTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The secretary mailbox: the user's letters from the stand-in, a too long title refused, a new letter sent with its
 * type and listed, a letter's reply on its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the letters show below the form
public class MailboxTest {

    @Test
    public void aLetterIsSentListedAndItsReplyShown() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/clerkMailBoxList").navigation();
            Activity mailbox = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) mailbox.findViewById(R.id.mailbox_content_rrv)).getContentView();
            TextView submit = mailbox.findViewById(R.id.mailbox_submit_tv);
            // Waits for one titled row and a loaded submit label; texts reads only attached
            // children, so the count is what is on screen, not the table size.
            AppDriver.idleUntil(() -> texts(rows, R.id.mail_box_title_tv).size() == 1 && submit.getText().length() > 0);
            assertEquals("发送建议", submit.getText().toString());

            EditText title = mailbox.findViewById(R.id.mailbox_title_et);
            // Eleven characters twice makes 22, over the 20 the error text names, so the click
            // below must fail validation and leave the title's error set.
            title.setText("一个超过二十个字的标题一个超过二十个字的标题");
            ((EditText) mailbox.findViewById(R.id.mailbox_add_content_et)).setText("希望增加线上党课。");
            submit.performClick();
            assertEquals("主题不能超过20字", String.valueOf(title.getError()));
            title.setText("关于党课");
            submit.performClick();
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.pop_ensure).performClick();
            // The row shows a four-character prefix ahead of the stored title, so this match uses
            // the full shown text while the store lookup below uses the bare title.
            AppDriver.idleUntil(() -> texts(rows, R.id.mail_box_title_tv).contains("一二三四关于党课"));
            JsonObject letter = driver.server.store().find("mailbox", "title", "关于党课");
            assertEquals("希望增加线上党课。", letter.get("content").getAsString());
            assertEquals("建议", letter.get("consultationTypeString").getAsString());
            assertEquals(0, letter.getAsJsonArray("images").size());
            // Two rows: the one already there plus the letter just sent.
            assertEquals(2, driver.server.store().table("mailbox").size());

            // The older letter lies below the form and off screen, so the list is scrolled to its
            // last item before its row can be found among the attached children.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            AppDriver.idleUntil(() -> texts(rows, R.id.mail_box_title_tv).contains("一二三四关于学习资料"));
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = rows.getChildAt(i).findViewById(R.id.mail_box_title_tv);
                if (row != null && row.getText().toString().endsWith("关于学习资料")) {
                    rows.getChildAt(i).findViewById(R.id.mail_box_state).performClick();
                }
            }
            Activity detail = driver.next();
            assertEquals("已增加音频专栏。",
                    ((TextView) detail.findViewById(R.id.mail_box_detail_reply_content_tv)).getText().toString());
        }
    }
}
