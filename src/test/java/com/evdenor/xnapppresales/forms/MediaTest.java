/*
 * Opens MediaMain from the customer profile's menu item 2 and checks its tabs. Each test writes
 * files under AppConstants.baseDir, and their names decide what visit-media.sql lets the outlet
 * see. The video tab scans clips on a worker thread, so the test polls the looper until the list
 * has an adapter. A tapped clip opens VideoPlayer. A tapped image opens SurveyImageDisplay, which
 * decodes it in the background. A tapped document starts a chooser around an ACTION_VIEW intent.
 * fragment finds a tab's fragment by its type.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import app.promotion.ui.MediaDocumentListFragment;
import app.promotion.ui.MediaImageFragment;
import app.promotion.ui.VideoListFragment;
import app.util.AppConstants;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.Device;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Media from the customer profile: the video tab lists the outlet's clips and a tapped clip plays in VideoPlayer; a tapped document goes to a viewer; a tapped product image opens full size in SurveyImageDisplay. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Test
    public void tappedVideoPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens CustomerProfile for customer position 0 with the media script loaded.
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql");
        File videos = new File(AppConstants.baseDir, "Product Profile");
        videos.mkdirs();
        File clip = new File(videos, "PROMO_1.mp4");
        Files.write(clip.toPath(), new byte[]{1});
        // The file contents do not matter; OLD_9 exists only to prove a clip the outlet should not
        // see is left out of the list.
        Files.write(new File(videos, "OLD_9.mp4").toPath(), new byte[]{1});
        // ShadowMediaPlayer needs info registered for each path it is asked to open. 125000 ms is
        // 2 min 5 s, which the list shows as "2:5" with no zero padding.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(videos, "OLD_9.mp4").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Menu item 2 of the profile is the one that starts MediaMain.
        Shadows.shadowOf(profile).clickMenuItem(2);
        MediaMain media = Device.next(profile, MediaMain.class);
        VideoListFragment fragment = fragment(media, VideoListFragment.class);
        ListView list = fragment.getView().findViewById(R.id.listView_BeatSelection);
        // Polls up to 500 times at 10 ms, about five seconds in all, running main-looper work each
        // time.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) { // the clips are scanned on a worker thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("only the current clip meant for hierarchy 01", 1, list.getAdapter().getCount());
        assertEquals("2:5", fragment.videoEntries.get(0).get("Duration"));

        Visit.clickRow(list, 0);
        VideoPlayer player = Device.next(media, VideoPlayer.class);
        // videoView is a field of the player, so the shadow can report the path and state the
        // screen set.
        ShadowVideoView video = Shadows.shadowOf(player.videoView);
        assertEquals(clip.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The stop button is expected to move the video from START to STOP.
        Visit.click(player.findViewById(R.id.stop));
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void tappedImageOpensFullSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql");
        File images = new File(AppConstants.baseDir, "Product Images");
        images.mkdirs();
        File image = new File(images, "PROMO_1.png");
        // Writes a real 40×30 PNG so the display screen has something it can decode.
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        Shadows.shadowOf(profile).clickMenuItem(2);
        MediaMain media = Device.next(profile, MediaMain.class);
        // Images are on the third tab; idling afterwards lets the tab's fragment be created.
        media.viewPager.setCurrentItem(MediaMain.thirdTab);
        ShadowLooper.idleMainLooper();
        MediaImageFragment fragment = fragment(media, MediaImageFragment.class);
        Visit.clickRow((ListView) fragment.getView().findViewById(R.id.listView_ImageSelection), 0);
        SurveyImageDisplay display = Device.next(media, SurveyImageDisplay.class);
        // The display screen receives the tapped file's absolute path.
        assertEquals(image.getAbsolutePath(), display.imagePath);
        for (int i = 0; i < 500 && display.imageView.getDrawable() == null; i++) { // decoded on a worker thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the image is shown", display.imageView.getDrawable());
        // The decoded bitmap is kept on the screen as well as shown in the image view.
        assertNotNull(display.bitmap);
    }

    /** The documents tab lists the outlet's current document; a tapped PDF is offered to the device's viewers. */
    @Test
    public void tappedDocumentOpensInAViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql");
        File docs = new File(AppConstants.baseDir, "Product Docs");
        docs.mkdirs();
        Files.write(new File(docs, "PROMO_1.pdf").toPath(), new byte[]{1});
        // OLD_9.pdf sits beside the current document and must not be listed.
        Files.write(new File(docs, "OLD_9.pdf").toPath(), new byte[]{1});
        Shadows.shadowOf(profile).clickMenuItem(2);
        MediaMain media = Device.next(profile, MediaMain.class);
        media.viewPager.setCurrentItem(MediaMain.secondTab);
        ShadowLooper.idleMainLooper();
        ListView list = fragment(media, MediaDocumentListFragment.class).getView().findViewById(R.id.listView_ImageSelection);
        assertEquals("only the current document meant for hierarchy 01", 1, list.getAdapter().getCount());
        Visit.clickRow(list, 0);
        // The first started activity is a chooser, and the real view intent travels inside it as
        // EXTRA_INTENT.
        android.content.Intent chooser = Shadows.shadowOf(media).getNextStartedActivity();
        android.content.Intent view = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Only the file name's end is checked, because the URI's form before it is left to the
        // app.
        assertTrue(view.getData().toString().endsWith("PROMO_1.pdf"));
    }

    /** A document mapped both to every outlet and to the outlet's hierarchy is listed once. */
    @Test
    public void documentMappedTwiceIsListedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // visit-media-all.sql adds a second mapping of the same document, to every outlet.
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql", "visit-media-all.sql");
        File docs = new File(AppConstants.baseDir, "Product Docs");
        docs.mkdirs();
        Files.write(new File(docs, "PROMO_1.pdf").toPath(), new byte[]{1});
        Shadows.shadowOf(profile).clickMenuItem(2);
        MediaMain media = Device.next(profile, MediaMain.class);
        media.viewPager.setCurrentItem(MediaMain.secondTab);
        ShadowLooper.idleMainLooper();
        ListView list = fragment(media, MediaDocumentListFragment.class).getView().findViewById(R.id.listView_ImageSelection);
        // One row even though the document matches both mappings.
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Returns the first fragment of the given type that MediaMain's support fragment manager
     * holds. It throws when there is none, for example when the tab's fragment has not been
     * created yet.
     */
    private static <T extends Fragment> T fragment(MediaMain media, Class<T> type) {
        for (Fragment f : media.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
