/*
 * Drives MusicDownloadService end to end against the content server. Each test opens the downloads
 * page (the pager's fourth item) and sends DownloadObject intents to one service instance. It
 * records the progress and completion events the service posts on EventBus and waits for
 * completion. It then checks the files in the download folder, the downloads list, My Music's
 * database, and the order in which queued objects run, including after a cancel and after a
 * failing URL.
 */
package com.elrolia.dj.music;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.ListenerEvent.DownloadObjectEvent;
import com.elrolia.dj.music.Model.DownloadObject;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.PhoneMedia.PhoneVideoManager;
import com.elrolia.dj.music.Service.MusicDownloadService;

import org.farng.mp3.MP3File;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestBase {
    private final File folder = new File(Environment.getExternalStorageDirectory(), MusicDownloadService.FOLDER_NAME);
    private final Events events = new Events();
    private ServiceController<MusicDownloadService> service;
    private RecyclerView downloads;

    /** Records the service's progress posts, as "offset:progress", and "completed". */
    public static class Events {
        /**
         * The subscriber runs on the posting thread, EventBus's default mode, while the test
         * thread reads the list, hence the synchronized list.
         */
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onDownloadEvent(DownloadObjectEvent event) {
            if (event.getEventType() == DownloadObjectEvent.OBJECT_DOWNLOAD_COMPLETED) {
                posted.add("completed");
            } else if (event.getEventType() == DownloadObjectEvent.CHANGED_OBJECT_DOWNLOAD) {
                // The progress is read from the service's queue when the event arrives; the event
                // itself does not carry it.
                posted.add(event.getOffsetObject() + ":" + MusicDownloadService.objectsToDownload.get(event.getOffsetObject()).getDownloadProgress());
            }
        }
    }

    private void openDownloads() {
        // Registered before the activity and service exist, so no event of the first download is
        // missed.
        EventBus.getDefault().register(events);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(3);
        idle();
        downloads = ((ViewPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.recycler_view_download);
    }

    private void download(DownloadObject object) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDownloadService.class)
                .putExtra(MusicDownloadService.OBJECT_TO_DOWNLOAD, object);
        // Built once per test, so later intents reach the same service and queue behind the
        // running download. startCommand's 0 and 1 are the flags and the start id.
        if (service == null) {
            service = Robolectric.buildService(MusicDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private String rowState(int position) {
        return ((TextView) row(downloads, position).findViewById(R.id.txt_download_state)).getText().toString();
    }

    private void waitForTheQueue() {
        // The idle afterwards lets queued main-thread work, including list updates, run before the
        // checks.
        waitFor("the queue to finish", () -> events.posted.contains("completed"));
        idle();
    }

    @Test
    public void aSongDownloadsWithProgressThenGetsItsTagAndGoesIntoMyMusic() throws Exception {
        openDownloads();
        download(new DownloadObject(0, DownloadObject.TYPE_MUSIC, serverTrack("1001", "Bass Cannon", 0), "Bass Cannon.mp3"));
        assertEquals(1, downloads.getAdapter().getItemCount());
        // The served file is 83,400 bytes, and 83400 / 1024 = 81.45 KB. A state below that total
        // proves progress was shown before the end.
        waitFor("progress on the downloads", () -> rowState(0).matches("\\d.* KB of 81.45 KB") && !rowState(0).startsWith("81.45"));

        waitForTheQueue();
        File file = new File(folder, "Bass Cannon.mp3");
        // The 128 bytes over the served size are one ID3v1 tag appended to the file; the next line
        // reads that tag's title.
        assertEquals(83400 + 128, file.length());
        assertEquals("Bass Cannon", new MP3File(file).getID3v1Tag().getSongTitle());
        assertTrue(events.posted.contains("0:100"));
        assertEquals("the downloads clears", 0, downloads.getAdapter().getItemCount());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        TrackDownloadDB db = new TrackDownloadDB(main);
        waitFor("the track in My Music", () -> db.isIn("1001"));
        assertEquals("Drop the bass cannon, let it ring", db.getLyric("1001"));

        // a track that the server's detail answer has no content for still goes into My Music
        events.posted.clear();
        // Offset 0 is used again since the queue emptied. The id 9001 is unknown to the server's
        // detail answer, while the stream still comes from sc1001.mp3, so the lyric stays empty.
        download(new DownloadObject(0, DownloadObject.TYPE_MUSIC, new SimpleTrack("9001", "", "0", "Lost Dub",
                server.getBaseUrl() + "stream/sc1001.mp3", 0, "", 0, false, 0, "sc1001"), "Lost Dub.mp3"));
        waitForTheQueue();
        waitFor("the unknown track in My Music", () -> db.isIn("9001"));
        assertEquals("", db.getLyric("9001"));
    }

    @Test
    public void aVideoDownloadsIntoTheVideoFolderSoMyVideosListsIt() {
        openDownloads();
        download(new DownloadObject(0, DownloadObject.TYPE_VIDEO, server.getBaseUrl() + "stream/sc1101.mp4", "Warehouse Set.mp4"));
        waitForTheQueue();
        // Videos go into the Video subfolder. The DubstepDJ list uses the file name without its
        // extension as the title.
        assertTrue(new File(folder, "Video/Warehouse Set.mp4").isFile());
        List<SimpleVideo> videos = PhoneVideoManager.getInstance().getList(main, PhoneVideoManager.VideoLoadFor.DubstepDJ);
        assertEquals(1, videos.size());
        assertEquals("Warehouse Set", videos.get(0).getTitle());
    }

    @Test
    public void cancelMidwayLeavesNoFileAndTheNextQueuedObjectFollowsInOrder() {
        openDownloads();
        download(new DownloadObject(0, DownloadObject.TYPE_MUSIC, serverTrack("1001", "Bass Cannon", 0), "first.mp3"));
        download(new DownloadObject(1, DownloadObject.TYPE_MUSIC, serverTrack("1002", "Night Wobble", 1), "second.mp3"));
        assertEquals(2, downloads.getAdapter().getItemCount());
        downloads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_more).performClick();
        // Cancel is chosen only once bytes have arrived, so it hits a running download rather than
        // a queued one.
        waitFor("the first to start", () -> MusicDownloadService.objectsToDownload.get(0).getFileSizeDownloading() > 0);
        chooseMenuItem("Cancel");
        assertEquals("Canceled", rowState(0));

        waitForTheQueue();
        assertFalse(new File(folder, "first.mp3").exists());
        assertTrue(new File(folder, "second.mp3").isFile());
        // The last event index of offset 0 must come before the first of offset 1. If the second
        // never reports, firstOfSecond stays -1 and the check fails.
        int lastOfFirst = -1;
        int firstOfSecond = -1;
        for (int i = 0; i < events.posted.size(); i++) {
            if (events.posted.get(i).startsWith("0:")) {
                lastOfFirst = i;
            } else if (events.posted.get(i).startsWith("1:") && firstOfSecond < 0) {
                firstOfSecond = i;
            }
        }
        assertTrue("the second starts after the first ends", lastOfFirst < firstOfSecond);
    }

    @Test
    public void aFailingUrlLeavesNoFileAndTheQueueStillEnds() {
        openDownloads();
        download(new DownloadObject(0, DownloadObject.TYPE_VIDEO, server.getBaseUrl() + "stream/sc1102.mp4", "present.mp4"));
        // The second URL names no content on the server. The queue must still post completed, and
        // only the present file stays.
        download(new DownloadObject(1, DownloadObject.TYPE_VIDEO, server.getBaseUrl() + "stream/unknown.mp4", "missing.mp4"));
        waitForTheQueue();
        assertFalse(new File(folder, "Video/missing.mp4").exists());
        assertTrue(new File(folder, "Video/present.mp4").isFile());
    }
}
