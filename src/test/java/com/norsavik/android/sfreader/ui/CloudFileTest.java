/*
 * Follows document 601 from its content route: the detail shows title and file name, a confirm
 * dialog starts the download, and once the file is written the same button opens
 * CloudFileReaderActivity with the file's path and id. The test registers a text viewer with the
 * package manager, picks it in the chooser dialog and checks the view intent that starts, then
 * finishes and destroys the reader and waits for the stay event in the server's userActions table.
 */
package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreaderv4_jt.tbs.CloudFileReaderActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A cloud document from its route: confirmed, it downloads from the stand-in, then the same button opens it in the
 * reader, which hands it on to a viewer and reports the stay when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    @Test
    public void aDocumentDownloadsThenOpensInTheReader() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            // Routes to content 601 by the path for (4, 0) with the title given to the route.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(4, 0), "601", "文档", 0);
            Activity detail = driver.next();
            // The title loads asynchronously, so the test waits for any text before asserting it.
            AppDriver.idleUntil(() -> ContentPagesTest.text(detail, R.id.file_title).length() > 0);
            assertEquals("党支部工作条例", ContentPagesTest.text(detail, R.id.file_title));
            assertTrue(ContentPagesTest.text(detail, R.id.file_info).contains("党支部工作条例.txt"));

            detail.findViewById(R.id.file_download).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            // The download starts only after the dialog is confirmed.
            ask.findViewById(R.id.confirm_btn).performClick();
            File file = new File(FileUtils.getDownloadDirPath(detail), "党支部工作条例.txt");
            // Each poll runs the started services; the wait ends when the file holds all 63 bytes
            // of the server text compared below and the button is enabled again.
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return file.length() == 63 && detail.findViewById(R.id.file_download).isEnabled();
            });
            // The file's contents must equal the text stored for path static/doc-601.txt on the
            // test server, read as UTF-8.
            assertEquals(driver.server.store().find("files", "path", "static/doc-601.txt").get("text").getAsString(),
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            // a viewer for text on this device, which has no X5 core: the reader hands the file on to the viewer picked
            ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.TextActivity");
            IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
            views.addCategory(Intent.CATEGORY_DEFAULT);
            views.addDataType("text/plain");
            // Registering the activity and its filter lets the package manager resolve ACTION_VIEW
            // for text/plain to it, so the picker has an entry.
            shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(viewer, views);
            detail.findViewById(R.id.file_download).performClick();
            Activity reader = driver.next();
            assertTrue(reader instanceof CloudFileReaderActivity);
            assertEquals(file.getPath(), reader.getIntent().getStringExtra("file_path"));
            // A default of -1 makes a missing id extra fail the check.
            assertEquals(601, reader.getIntent().getLongExtra("file_id", -1));

            // TBS's picker lists the viewer; picked once, the file goes to it through the app's FileProvider
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ArrayList<View> found = new ArrayList<>();
            // Finds the text view showing the viewer's class name; the loop then climbs to the
            // ListView's direct child so the click goes to the whole row.
            picker.findViewsWithText(found, viewer.getClassName(), View.FIND_VIEWS_WITH_TEXT);
            View row = found.get(0);
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            // findViewsWithText appends to the list without clearing it, so the last match is the
            // button just searched for.
            picker.findViewsWithText(found, "仅此一次", View.FIND_VIEWS_WITH_TEXT);
            found.get(found.size() - 1).performClick();
            Intent view = shadowOf(driver.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(viewer.getPackageName(), view.getPackage());
            // Only the read-grant bit is checked; other flags may also be set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The data must be the content URI from the app's FileProvider authority for this
            // file, not a plain file path.
            assertEquals(FileProvider.getUriForFile(driver.app, "com.norsavik.android.sfreader.fileprovider", file), view.getData());

            // back from the viewer and out of the reader: the stay reaches the server
            reader.finish();
            // finish() alone does not destroy the activity here; the instrumentation call runs its
            // destroy callbacks, after which the stay event is awaited.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reader);
            AppDriver.idleUntil(() -> driver.server.store().find("userActions", "eventName", "v4_content_stay") != null);
            // The stay is recorded against the document: its pageName starts with the id and the
            // file type.
            assertTrue(driver.server.store().find("userActions", "eventName", "v4_content_stay").get("pageName")
                    .getAsString().startsWith("id=601&type=file&"));
        }
    }
}
