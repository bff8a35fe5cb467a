/*
 * Routes to content type 3 with id 501 and waits for the video view to appear. It then checks the
 * name, intro, URL and play state through ShadowVideoView. Clicking play pauses the video, and
 * clicking the 480 control reloads a lower-definition address, starts it again and relabels the
 * definition.
 */
package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.video.VideoPlayDetailActivity;
import com.norsavik.android.sfreader.ui.video.VideoPlayView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A video from its route: it plays its best definition in VideoPlayView, the controls pause it and switch the
 * definition.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Test
    public void aVideoPlaysAndItsControlsPauseAndSwitchDefinition() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(3, 0), "501", "视频", 0);
            Activity detail = driver.next();
            assertTrue(detail instanceof VideoPlayDetailActivity);
            // The player view appears only once the detail has loaded, so its presence marks the
            // page as ready.
            AppDriver.idleUntil(() -> detail.findViewById(R.id.screen) != null);
            assertEquals("党课视频：初心与使命", ContentPagesTest.text(detail, R.id.video_name));
            assertEquals("党校专题党课", ContentPagesTest.text(detail, R.id.video_intro));

            ShadowVideoView screen = shadowOf((VideoPlayView) detail.findViewById(R.id.screen));
            // Playback starts on the high-definition address, and the label shows the resource for
            // 720p.
            assertEquals(HttpUtils.norsavik_url + "static/video-501-hd.mp4", screen.getVideoURIString());
            assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
            assertEquals(detail.getString(R.string.video_720p), ContentPagesTest.text(detail, R.id.definition));

            // Play acts as a toggle: pressed during playback, it pauses.
            detail.findViewById(R.id.play).performClick();
            assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());

            // Switching definition loads the other address and starts playback again rather than
            // staying paused.
            detail.findViewById(R.id.video_type_480).performClick();
            assertEquals(HttpUtils.norsavik_url + "static/video-501-sd.mp4", screen.getVideoURIString());
            assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
            assertEquals(detail.getString(R.string.video_480p), ContentPagesTest.text(detail, R.id.definition));
        }
    }
}
