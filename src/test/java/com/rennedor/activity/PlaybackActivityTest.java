/*
 * Robolectric tests that drive the album screen the way a user would. Each test first writes
 * picture and recording files under the storage's DCIM/WXHTY Photos and Videos folders, then opens
 * the album from the home screen. It then taps, long-presses or confirms dialogs and checks which
 * files remain and what the grids, empty-folder notices and action bar show. The helpers grid,
 * notice and confirm all act on the album field, so openAlbumFromHome, or an explicit build, must
 * run before them.
 */
package com.rennedor.activity;

import static com.rennedor.TestHost.openNext;
import static com.rennedor.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.ahwl.ahscope.R;
import com.google.android.material.tabs.TabLayout;
import com.rennedor.config.Apps;
import com.rennedor.config.PathConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    /**
     * The activity under test; openAlbumFromHome sets it, or the back test builds it directly from
     * an intent.
     */
    private PlaybackActivity album;

    @After
    public void tearDown() {
        // The key thread and sdcardItem are static, so each is stopped or reset here; otherwise
        // the next test would inherit a running thread or a non-built-in storage choice.
        Apps.cmdSocket.stopRunKeyThread();
        PathConfig.sdcardItem = PathConfig.SdcardSelector.BUILT_IN;
    }

    /** Writes a file under the storage's DCIM/WXHTY folder, a served picture for a .jpg. */
    private static File write(String path) throws Exception {
        File file = new File(PathConfig.getRootPath() + "/DCIM/WXHTY/" + path);
        // Recording folders such as Videos/20260101130000 do not exist yet, and Files.write fails
        // without its parent directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.endsWith(".jpg") ? Files.readAllBytes(new File("stubs/camera/frames/frame1.jpg").toPath()) : new byte[64]);
        return file;
    }

    /**
     * Grids are looked up through the ViewPager because they live on its pages rather than
     * directly in the activity layout.
     */
    private GridView grid(int id) {
        return (GridView) ((ViewPager) album.findViewById(R.id.vPager)).findViewById(id);
    }

    private View notice(int id) {
        return ((ViewPager) album.findViewById(R.id.vPager)).findViewById(id);
    }

    /** Opens the album as the user does, from the home screen, and waits for its lists. */
    private void openAlbumFromHome(int photos) throws Exception {
        HomePagerActivity home = Robolectric.buildActivity(HomePagerActivity.class).setup().get();
        home.findViewById(R.id.play_layout).performClick();
        album = openNext(home);
        // The wait checks both that an adapter is set and that the photo grid has laid out that
        // many children, because later steps call getChildAt on it; tests with an empty Photos
        // folder pass 0.
        waitUntil("the album's lists", () -> grid(R.id.gd_Photos).getAdapter() != null && grid(R.id.gd_Photos).getChildCount() == photos);
    }

    /**
     * Only the newest dialog is confirmed, and idling the main looper runs the posted deletion and
     * list refresh before the test asserts.
     */
    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(album.getMainLooper()).idle();
    }

    @Test
    public void tabsListWhatTheFoldersHold() throws Exception {
        write("Photos/20260101_100000_000.jpg");
        write("Photos/20260101_110000_000.jpg");
        write("Videos/20260101_120000_000.mp4");
        write("Videos/20260101130000/20260101130000.jpg");
        write("Videos/notes.txt");
        openAlbumFromHome(2);
        TabLayout tabs = album.findViewById(R.id.tab3);
        assertEquals("Photos", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals(album.getString(R.string.tv_Playback_BuiltinSdcard), ((TextView) album.findViewById(R.id.txt_Playback_Actionbar)).getText());
        assertEquals(2, grid(R.id.gd_Photos).getAdapter().getCount());
        // The Videos grid counts 2, the .mp4 and the folder recording, so notes.txt is not listed.
        assertEquals(2, grid(R.id.gd_Videos).getAdapter().getCount());
        assertEquals(View.GONE, notice(R.id.no_poots).getVisibility());
        assertEquals(View.GONE, notice(R.id.no_video).getVisibility());
    }

    @Test
    public void emptyFoldersShowTheirNotices() throws Exception {
        openAlbumFromHome(0);
        assertEquals(View.VISIBLE, notice(R.id.no_poots).getVisibility());
        assertEquals(View.VISIBLE, notice(R.id.no_video).getVisibility());
    }

    @Test
    public void tapsOpenThePhotoPagerAndTheAviRecordingsPlayer() throws Exception {
        write("Photos/20260101_100000_000.jpg");
        write("Photos/20260101_110000_000.jpg");
        write("Videos/20260101130000/20260101130000.jpg");
        openAlbumFromHome(2);
        // Tapping position 1 must open the pager showing item 1, so the pager starts at the tapped
        // photo.
        grid(R.id.gd_Photos).performItemClick(grid(R.id.gd_Photos).getChildAt(1), 1, 1);
        ImagePagerActivity pager = openNext(album);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        // Only the folder's .jpg was written, yet the player is given the .avi named after the
        // folder; the view argument is null because the listener is expected not to need it.
        grid(R.id.gd_Videos).performItemClick(null, 0, 0);
        PlayerActivity player = openNext(album);
        String avi = PathConfig.getRootPath() + "/DCIM/WXHTY/Videos/20260101130000/20260101130000.avi";
        assertEquals(avi, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void longPressAndConfirmDeletesThatFile() throws Exception {
        File first = write("Photos/20260101_110000_000.jpg");
        File second = write("Photos/20260101_100000_000.jpg");
        openAlbumFromHome(2);
        // Per the assertions, position 0 holds the 110000 photo, so only that file is removed and
        // the grid drops to one entry.
        grid(R.id.gd_Photos).getOnItemLongClickListener().onItemLongClick(grid(R.id.gd_Photos), grid(R.id.gd_Photos).getChildAt(0), 0, 0);
        confirm();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, grid(R.id.gd_Photos).getAdapter().getCount());
    }

    @Test
    public void batchModeDeletesJustThePickedFiles() throws Exception {
        File newest = write("Photos/20260101_120000_000.jpg");
        File middle = write("Photos/20260101_110000_000.jpg");
        File oldest = write("Photos/20260101_100000_000.jpg");
        openAlbumFromHome(3);
        album.findViewById(R.id.iv_playback_Batchdelete).performClick();
        GridView photos = grid(R.id.gd_Photos);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // Positions 0 and 2 are ticked, so the 120000 and 100000 files go and the 110000 one
        // stays.
        photos.performItemClick(photos.getChildAt(2), 2, 2);
        album.findViewById(R.id.iv_playback_confirmdelete).performClick();
        confirm();
        assertFalse(newest.exists());
        assertTrue(middle.exists());
        assertFalse(oldest.exists());
        // After the confirmed batch delete, the delete bar is hidden again.
        assertEquals(View.GONE, album.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void deletingAnAviRecordingRemovesItsFolderAndAnMp4OnlyItself() throws Exception {
        File mp4 = write("Videos/20260101_120000_000.mp4");
        write("Videos/20260101140000/20260101140000.jpg");
        File later = write("Videos/20260101140000/20260101140000.avi").getParentFile();
        write("Videos/20260101130000/20260101130000.jpg");
        File earlier = write("Videos/20260101130000/20260101130000.avi").getParentFile();
        // The Photos folder is empty here, so the wait expects 0 photo children.
        openAlbumFromHome(0);
        GridView videos = grid(R.id.gd_Videos);
        // The three-entry list holds the 130000 folder at position 2; deleting it removes the
        // whole folder, not just its files.
        videos.getOnItemLongClickListener().onItemLongClick(videos, null, 2, 2);
        confirm();
        assertFalse(earlier.exists());
        assertTrue(later.exists() && mp4.exists());

        ((ViewPager) album.findViewById(R.id.vPager)).setCurrentItem(1);
        // Idling after the page change lets it settle, so batch mode and select actions apply to
        // the Videos grid.
        shadowOf(album.getMainLooper()).idle();
        album.findViewById(R.id.iv_playback_Batchdelete).performClick();
        // With the 130000 folder gone, position 1 is now the 140000 folder.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        album.findViewById(R.id.iv_playback_confirmdelete).performClick();
        confirm();
        assertFalse(later.exists());
        assertTrue(mp4.exists());

        videos.getOnItemLongClickListener().onItemLongClick(videos, null, 0, 0);
        confirm();
        assertFalse(mp4.exists());
        // Deleting an .mp4 removes only that file; its Videos parent folder stays.
        assertTrue(mp4.getParentFile().exists());
    }

    @Test
    public void selectAllThenConfirmDeletesThePagesFiles() throws Exception {
        File photo = write("Photos/20260101_100000_000.jpg");
        File video = write("Videos/20260101_120000_000.mp4");
        openAlbumFromHome(1);
        album.findViewById(R.id.iv_playback_Batchdelete).performClick();
        // Select-all acts on the current page only, which is page 0 here, so the .mp4 on the
        // Videos page survives.
        album.findViewById(R.id.iv_playback_deleteall).performClick();
        album.findViewById(R.id.iv_playback_confirmdelete).performClick();
        confirm();
        assertFalse(photo.exists());
        assertTrue(video.exists());
        // With its only photo deleted, the Photos page shows its empty notice again.
        assertEquals(View.VISIBLE, notice(R.id.no_poots).getVisibility());
    }

    @Test
    public void aPhotoUntickedAfterSelectAllIsKept() throws Exception {
        File kept = write("Photos/20260101_110000_000.jpg");
        File deleted = write("Photos/20260101_100000_000.jpg");
        openAlbumFromHome(2);
        album.findViewById(R.id.iv_playback_Batchdelete).performClick();
        GridView photos = grid(R.id.gd_Photos);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        album.findViewById(R.id.iv_playback_deleteall).performClick();
        // The tick set before select-all is kept; a second click on position 0 unticks it, so only
        // position 1 (the 100000 photo) is deleted.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        album.findViewById(R.id.iv_playback_confirmdelete).performClick();
        confirm();
        assertTrue(kept.exists());
        assertFalse(deleted.exists());
    }

    @Test
    public void choosingAMissingCardStaysOnBuiltInStorage() throws Exception {
        openAlbumFromHome(0);
        album.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key opens a popup window; its list is fetched from the application shadow's
        // latest popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_Popup_actionbar_more);
        // Position 1 is the entry that, with no external card present, shows the not-found toast
        // and leaves the storage choice and title unchanged.
        menu.performItemClick(null, 1, 1);
        assertEquals(album.getString(R.string.str_playback_notfindexcard), ShadowToast.getTextOfLatestToast());
        assertEquals(PathConfig.SdcardSelector.BUILT_IN, PathConfig.sdcardItem);
        assertEquals(album.getString(R.string.tv_Playback_BuiltinSdcard), ((TextView) album.findViewById(R.id.txt_Playback_Actionbar)).getText());
    }

    @Test
    public void backGoesHomeFromHomeAndToTheLiveViewFromIt() throws Exception {
        openAlbumFromHome(0);
        album.onBackPressed();
        // When the album is opened from the home screen, back starts HomePagerActivity.
        assertEquals(HomePagerActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        MainActivity live = Robolectric.buildActivity(MainActivity.class).setup().get();
        live.findViewById(R.id.btn_album).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        // The intent from the live view carries no "activity" extra; an album built from it
        // returns to MainActivity on back.
        assertEquals(null, intent.getStringExtra("activity"));
        album = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        album.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }
}
