package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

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

/**
 * A cloud document from its route: confirmed, it downloads from the stand-in, then the same button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    @Test
    public void aDocumentDownloadsThenOpensInTheReader() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(4, 0), "601", "文档", 0);
            Activity detail = driver.next();
            AppDriver.idleUntil(() -> ContentPagesTest.text(detail, R.id.file_title).length() > 0);
            assertEquals("党支部工作条例", ContentPagesTest.text(detail, R.id.file_title));
            assertTrue(ContentPagesTest.text(detail, R.id.file_info).contains("党支部工作条例.txt"));

            detail.findViewById(R.id.file_download).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.confirm_btn).performClick();
            File file = new File(FileUtils.getDownloadDirPath(detail), "党支部工作条例.txt");
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return file.length() == 63 && detail.findViewById(R.id.file_download).isEnabled();
            });
            assertEquals(driver.server.store().find("files", "path", "static/doc-601.txt").get("text").getAsString(),
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            detail.findViewById(R.id.file_download).performClick();
            Activity reader = driver.next();
            assertTrue(reader instanceof CloudFileReaderActivity);
            assertEquals(file.getPath(), reader.getIntent().getStringExtra("file_path"));
            assertEquals(601, reader.getIntent().getLongExtra("file_id", -1));
        }
    }
}
