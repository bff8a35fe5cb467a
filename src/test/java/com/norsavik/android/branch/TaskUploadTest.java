/*
 * Uploads two files to the second cycle of a task and then submits that cycle. A document is
 * written to external storage and picked through the office screen. A picture is written under
 * DCIM and handed back as if the album picker had answered. Each upload is checked in the server
 * store by name and size. Robolectric does not deliver activity results by itself, so each result
 * is passed back with receiveResult. The cycle's page is looked up again each time through
 * pageView, because its fragment exists only after its tab is selected.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static com.norsavik.android.branch.PartyTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A task cycle's upload: an office document picked from the device's storage and a picture from the album are
 * uploaded to the stand-in, listed, and submitted with the cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskUploadTest {

    @Test
    public void anOfficeDocumentAndAnAlbumPictureAreUploadedAndTheCycleSubmitted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            File document = new File(Environment.getExternalStorageDirectory(), "Documents/支部总结.docx");
            document.getParentFile().mkdirs();
            // "总结" is two characters of three UTF-8 bytes each, so the file is 6 bytes, the size
            // checked after the upload.
            Files.write(document.toPath(), "总结".getBytes(StandardCharsets.UTF_8));

            ARouter.getInstance().build("/branch/afTaskUpload").withString("departmentId", "11").withLong("taskId", 501)
                    .withInt("numTimes", 3).withInt("finishTimes", 1).navigation();
            Activity upload = driver.next();
            TabLayout cycles = upload.findViewById(R.id.af_upload_tab);
            // With numTimes 3 and finishTimes 1 the screen shows two cycle tabs; the second is the
            // one this test fills in.
            AppDriver.idleUntil(() -> cycles.getTabCount() == 2);
            assertEquals("第二次", cycles.getTabAt(1).getText().toString());
            cycles.getTabAt(1).select();
            // fileList is null until the selected tab's page has a view, so the null check must
            // come first.
            AppDriver.idleUntil(() -> fileList(upload) != null && fileList(upload).getChildCount() == 1);

            fileList(upload).getChildAt(0).performClick();
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.af_upload_file_layout).performClick();
            Activity office = driver.next();
            RecyclerView documents = office.findViewById(R.id.af_office_rv);
            assertEquals(java.util.List.of("支部总结.docx"), texts(documents, R.id.af_office_title));
            documents.getChildAt(0).performClick();
            office.findViewById(R.id.af_office_confirm).performClick();
            // The request intent passed here is the office screen's own intent, which is how
            // receiveResult finds the request the upload screen made.
            shadowOf(upload).receiveResult(office.getIntent(), shadowOf(office).getResultCode(), shadowOf(office).getResultIntent());
            AppDriver.idleUntil(() -> texts(fileList(upload), R.id.af_upload_title_tv).size() == 1);
            assertEquals(java.util.List.of("支部总结.docx"), texts(fileList(upload), R.id.af_upload_title_tv));
            assertEquals(6, driver.server.store().find("uploads", "name", "支部总结.docx").get("size").getAsInt());

            // a picture from the album: PictureSelector answers with its LocalMedia list (content Uri and file path)
            File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/活动.jpg");
            picture.getParentFile().mkdirs();
            // 300 zero bytes, the size the store must record for the picture.
            Files.write(picture.toPath(), new byte[300]);
            // The read permission is granted before the album option is tapped, ahead of the
            // picker launch checked below.
            shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // After the first upload the list has a second row at index 1, which opens the same
            // source popup.
            fileList(upload).getChildAt(1).performClick();
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.af_upload_album_layout).performClick();
            ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
            assertEquals(PictureSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
            // The picker is not run; its result is built with PictureSelector.putIntentResult
            // holding one LocalMedia for the file just written.
            shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.List.of(
                    LocalMedia.parseLocalMedia(7, "content://media/external/images/media/7", picture.getPath(), picture.getName(),
                            "DCIM", 0, PictureMimeType.ofImage(), "image/jpeg", 40, 40, 300, 1, 0)))));
            AppDriver.idleUntil(() -> texts(fileList(upload), R.id.af_upload_title_tv).size() == 2);
            assertEquals(300, driver.server.store().find("uploads", "name", "活动.jpg").get("size").getAsInt());

            pageView(upload).findViewById(R.id.affair_upload_submit_tv).performClick();
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.pop_ensure).performClick();
            JsonObject cycle = driver.server.store().find("afCycles", "id", 602);
            // The cycle row is looked up once and polled until the submit sets its status to 3;
            // attach must then name both files, and the task's finishTimes must go from 1 to 2.
            AppDriver.idleUntil(() -> cycle.get("status").getAsInt() == 3);
            assertTrue(cycle.get("attach").getAsString().contains("支部总结.docx"));
            assertTrue(cycle.get("attach").getAsString().contains("活动.jpg"));
            assertEquals(2, driver.server.store().find("afTasks", "id", 501).get("finishTimes").getAsInt());
        }
    }

    /**
     * The second cycle's page, which the pager tags with its cycle's id (602).
     */
    private static android.view.View pageView(Activity upload) {
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentActivity) upload).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.af_upload_viewpager + ":602");
        return page == null ? null : page.getView();
    }

    /**
     * Returns the cycle page's file list, or null while the page or its view does not exist yet,
     * which the waits above rely on.
     */
    private static RecyclerView fileList(Activity upload) {
        android.view.View page = pageView(upload);
        return page == null ? null : page.findViewById(R.id.affair_upload_rv);
    }
}
