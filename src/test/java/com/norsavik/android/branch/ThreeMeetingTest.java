/*
 * Opens the detail of a seeded meeting through its route and tests the flows that start there:
 * checking in by a typed code and by a QR picture, filing a leave request, the attendee and study
 * material screens, and the minutes web page. Screens opened for a result close themselves, and
 * answer hands their result back to the detail screen because Robolectric does not deliver it. The
 * QR code is taken from the meeting's qrCode field in the server store, drawn into a PNG by qrPng
 * and served through the content resolver, so the check-in screen reads a real image.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libnet.bean.ConfigBean;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * A meeting's detail from the stand-in, and checking in from it: a wrong typed code is refused, the QR code the
 * stand-in made, read from a picture by zxing, checks the user in; its minutes page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeMeetingTest {

    @Test
    public void aWrongCodeIsRefusedAndTheScannedQrCodeChecksIn() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/threeMeetingDetail").withLong("content_id", 401).navigation();
            Activity detail = driver.next();
            TextView name = detail.findViewById(R.id.party_detail_name);
            // The name view stays empty until the meeting loads, so its text length marks the
            // load.
            AppDriver.idleUntil(() -> name.getText().length() > 0);
            assertEquals("五月支部党员大会", name.getText().toString());
            // 12 expected and 2 present before this user checks in; after the scan the count
            // should read 3.
            assertEquals("应到 12 人，实到 2 人", ((TextView) detail.findViewById(R.id.party_detail_people)).getText().toString());

            Activity mode = checkinMode(driver, detail);
            mode.<EditText>findViewById(R.id.mode_input).setText("ABCD");
            // "ABCD" is not the meeting's code, so the detail screen reports failure in an alert
            // dialog and no check-in row is marked.
            mode.findViewById(R.id.mode_submit_tv).performClick();
            answer(detail, mode);
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("签到失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
            assertFalse(checkedIn(driver));

            mode = checkinMode(driver, detail);
            mode.findViewById(R.id.capture_album).performClick();
            Intent pick = shadowOf(mode).getNextStartedActivityForResult().intent;
            Uri picture = Uri.parse("content://media/external/images/media/7");
            // The content Uri the picker answers with is mapped to the PNG bytes, so reading it
            // yields the QR image of the stored code.
            shadowOf(mode.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(
                    qrPng(driver.server.store().find("meetings", "id", 401).get("qrCode").getAsString())));
            shadowOf(mode).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            Activity scanned = mode;
            // The mode screen finishes by itself once it reads the code, and its result code must
            // be 2223 before answer hands it on.
            AppDriver.idleUntil(scanned::isFinishing);
            assertEquals(2223, shadowOf(mode).getResultCode());
            answer(detail, mode);
            AppDriver.idleUntil(() -> checkedIn(driver));
            assertTrue(checkedIn(driver));
            // The present count goes from 2 to 3 once the detail reloads after the check-in.
            AppDriver.idleUntil(() -> ((TextView) detail.findViewById(R.id.party_detail_people)).getText().toString()
                    .endsWith("3 人"));
        }
    }

    @Test
    public void aLeaveRequestNeedsAReasonAndIsShownOnceFiled() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/threeMeetingDetail").withLong("content_id", 401).navigation();
            Activity detail = driver.next();
            detail.findViewById(R.id.party_detail_leave).performClick();
            Activity leave = driver.next();
            assertEquals("申请人：游客", ((TextView) leave.findViewById(R.id.party_leave_name)).getText().toString());
            // Submitting with no reason must raise the toast checked below.
            leave.findViewById(R.id.party_leave_submit_tv).performClick();
            assertEquals("请填写请假事由", ShadowToast.getTextOfLatestToast());
            ((EditText) leave.findViewById(R.id.party_reason_et)).setText("出差在外");
            leave.findViewById(R.id.party_leave_submit_tv).performClick();
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.pop_ensure).performClick();
            TextView reason = leave.findViewById(R.id.party_reason_tv);
            // The reason view fills in once the filed request comes back, and the stored leave for
            // meeting 401 must then have status 2.
            AppDriver.idleUntil(() -> reason.getText().length() > 0);
            assertEquals("出差在外", reason.getText().toString());
            assertEquals(2, driver.server.store().find("meetingLeaves", "meetingId", 401).get("status").getAsInt());
        }
    }

    @Test
    public void theAttendeesByCheckInAndTheStudyMaterialOfAMeeting() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/threeMeetingDetail").withLong("content_id", 401).navigation();
            Activity detail = driver.next();
            detail.findViewById(R.id.party_detail_checkins).performClick();
            Activity checkins = driver.next();
            com.google.android.material.tabs.TabLayout tabs = checkins.findViewById(R.id.party_checkins_tab);
            // Tab texts come from custom views that appear after loading; tabText returns an empty
            // string until then, so the wait never dereferences null.
            AppDriver.idleUntil(() -> tabText(tabs, 1).equals("已签到(2)"));
            assertEquals("未签到(1)", tabText(tabs, 0));

            detail.findViewById(R.id.party_detail_study_data).performClick();
            Activity study = driver.next();
            androidx.recyclerview.widget.RecyclerView material = study.findViewById(R.id.party_data_recycle_view);
            AppDriver.idleUntil(() -> material.getChildCount() == 1);
            assertEquals("基层党建工作要闻",
                    ((TextView) material.getChildAt(0).findViewById(R.id.book_title)).getText().toString());
        }
    }

    @Test
    public void theMinutesPageOfAMeetingShowsThatMeetingsMinutes() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/threeMeetingDetail").withLong("content_id", 402).navigation();
            Activity detail = driver.next();
            // AppService, started by the app, stores the minutes page of the stand-in's app config
            AppDriver.idleUntil(() -> !GlobalSharedPreferences.getInstance(detail).getSetting(ConfigBean.MEETING).isEmpty());
            detail.findViewById(R.id.party_detail_record).performClick();
            Activity record = driver.next();
            // Robolectric's WebView loads no content, so the test fetches the last loaded URL
            // itself.
            String url = shadowOf((WebView) record.findViewById(R.id.party_record_web)).getLastLoadedUrl();
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            // Sends the cookies CookieManager holds for that URL, so the server sees the same
            // session as the app.
            page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
            String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("text/html; charset=utf-8", page.getContentType());
            // The page must hold the meeting's title heading followed directly by its stored
            // minutes.
            assertTrue(html.contains("四月支委会</h2><p>" + driver.server.store().find("meetings", "id", 402).get("minutes").getAsString()));
        }
    }

    /**
     * Returns the custom tab view's text, or an empty string while the tab has no custom view yet.
     */
    private static String tabText(com.google.android.material.tabs.TabLayout tabs, int position) {
        android.view.View tab = tabs.getTabAt(position).getCustomView();
        return tab == null ? "" : ((TextView) tab.findViewById(R.id.party_custom_tab_text)).getText().toString();
    }

    /**
     * Taps check-in on the detail screen and returns the mode screen it opens; it is called once
     * per attempt because each answer closes that screen.
     */
    private static Activity checkinMode(AppDriver driver, Activity detail) {
        detail.findViewById(R.id.party_detail_checkin).performClick();
        return driver.next();
    }

    /**
     * Hands the check-in mode screen's answer back to the detail screen that asked for it.
     */
    private static void answer(Activity detail, Activity mode) {
        // The mode screen must already be finishing, or its result code and intent might not be
        // final.
        ShadowActivity shadow = shadowOf(mode);
        assertTrue(mode.isFinishing());
        shadowOf(detail).receiveResult(mode.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * True when any check-in for meeting 401 has user 1 marked checkedIn; rows without a userId
     * are skipped before the id is read.
     */
    private static boolean checkedIn(AppDriver driver) {
        return driver.server.store().where("meetingCheckins", "meetingId", 401).stream()
                .anyMatch(c -> c.has("userId") && c.get("userId").getAsLong() == 1 && c.get("checkedIn").getAsBoolean());
    }

    /**
     * Encodes the text as a 300 by 300 QR matrix and paints it pixel by pixel, black where a
     * module is set and white elsewhere, then writes the image out as PNG bytes.
     */
    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
