/*
 * Downloads music and video files over HTTP into a folder on external storage, one at a time.
 * onStartCommand reads a DownloadObject from the intent, appends it to the static
 * objectsToDownload list, posts an ADD event with its index and queues a job on a single-thread
 * executor. Each job streams bytes to a file, records sizes and progress on the object and posts
 * CHANGED events; music files also get ID3 tags and a database record. A counter kept on the main
 * thread tracks outstanding jobs, and cancellation arrives as an EventBus event that flags the
 * object, which the worker checks between reads.
 */
package com.elrolia.dj.music.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrolia.dj.music.ListenerEvent.DownloadObjectEvent;
import com.elrolia.dj.music.Model.DownloadObject;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicDownloadService extends Service {
    private final static String TAG = "MusicDownloadService";
    public final static String OBJECT_TO_DOWNLOAD = "OBJ_TO_DOWNLOAD";
    public final static String FOLDER_NAME = "Dubstep DJ Music";
    private boolean mIsDownloading = false;
    /**
     * Shared by index: events and jobs refer to objects by position. Positions stay valid because
     * the list only grows until every pending job has finished and it is cleared.
     */
    public static ArrayList<DownloadObject> objectsToDownload;
    private OnMusicDownloadListener mOnMusicDownloadListener;
    /**
     * A single thread makes downloads run strictly one after another, in submission order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only changed on the main thread, in queueDownload called from onStartCommand and in the
     * handler callback, so it needs no locking.
     */
    private int mPendingDownloads = 0;

    public MusicDownloadService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Required for onObjectCanceled to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Calling on start command");
        DownloadObject objectDownload = null;
        // A null intent, or an extra of another type, throws inside the try and leaves
        // objectDownload null, so nothing is queued.
        try {
            objectDownload = (DownloadObject) intent.getSerializableExtra(OBJECT_TO_DOWNLOAD);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (objectDownload != null){
            Log.d(TAG, "Execute download task, type: "+objectDownload.getType());
            // Created lazily on the first download, and again after nothing has reset it.
            if(objectsToDownload == null){
                Log.d(TAG, "create new array list");
                objectsToDownload = new ArrayList<>();
            }
            // call download music element
            if (objectDownload.getType() == DownloadObject.TYPE_MUSIC){
                // first add to array list
                objectsToDownload.add(objectDownload);
                // post event to download element
                EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.ADD_OBJECT_DOWNLOAD, objectsToDownload.size()-1));
                // The download reads the object from the list, so the list must already hold it.
                downloadMusic(objectsToDownload.size()-1);
            } else if (objectDownload.getType() == DownloadObject.TYPE_VIDEO){
                // first add to array list
                objectsToDownload.add(objectDownload);
                // post event to download element
                EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.ADD_OBJECT_DOWNLOAD, objectsToDownload.size()-1));
                downloadVideo(objectsToDownload.size()-1);
            }
        }
        // If the process is killed before the service stops, the system recreates it and
        // redelivers the intent, which queues that download again.
        return START_REDELIVER_INTENT;
    }

    private void downloadVideo(int objectOffset){
        mIsDownloading = true;
        // Videos go to the same "Video" subfolder that PhoneVideoManager scans for DubstepDJ
        // videos.
        queueDownload(objectOffset, new File(getFolder(), "Video"));
    }

    public void downloadMusic(int objectOffset) {
        mIsDownloading = true;
        queueDownload(objectOffset, getFolder());
    }

    private File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
    }

    /**
     * Downloads run one at a time, in queue order. When the last one ends the queue is cleared,
     * OBJECT_DOWNLOAD_COMPLETED is posted and the service stops.
     */
    private void queueDownload(final int objectOffset, final File folder) {
        // Incremented on the calling thread before the job is submitted, so the count already
        // includes this job when any earlier job finishes.
        mPendingDownloads++;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(objectOffset, folder);
                // Bookkeeping goes back to the main thread so the counter and the list are touched
                // on the same thread as onStartCommand.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With two jobs queued, the first finish leaves 1 and changes nothing; the
                        // second leaves 0, clears the list and stops the service. The completion
                        // event carries the offset of the last job.
                        if (--mPendingDownloads == 0) {
                            mIsDownloading = false;
                            objectsToDownload.clear();
                            EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.OBJECT_DOWNLOAD_COMPLETED, objectOffset));
                            stopSelf();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the object's source into the folder under its file name, updating its sizes and
     * progress; a cancelled or failed download leaves no file behind.
     */
    private void download(int objectOffset, File folder) {
        DownloadObject object = objectsToDownload.get(objectOffset);
        // A job cancelled before it starts returns without events, but it still counts as finished
        // in queueDownload.
        if (object.isCanceled()) {
            return;
        }
        SimpleTrack simpleTrack = object.getSimpleTrack();
        // Music is fetched from the track's path; other types use the object's own URL.
        String url = object.getType() == DownloadObject.TYPE_MUSIC ? simpleTrack.getPath() : object.getUrl();
        folder.mkdirs();
        File file = new File(folder, object.getFileName());
        boolean completed = false;
        if (mOnMusicDownloadListener != null) {
            mOnMusicDownloadListener.onDownloadStarted(this);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A status other than 200 becomes an exception, so it takes the same failure path as a
            // network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength returns -1 when the length is unknown; the guard below then skips
            // percentage updates and avoids dividing by zero.
            object.setFileTotalSize(connection.getContentLength());
            // try-with-resources closes both streams even when a read or write fails; the finally
            // block then disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // Checking the flag before each read stops a cancelled download within one 8 KiB
                // buffer.
                while (!object.isCanceled() && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    object.setFileSizeDownloading(object.getFileSizeDownloading() + read);
                    if (object.getFileTotalSize() > 0) {
                        // With 1,024,000 of 4,096,000 bytes received, 1,024,000 * 100 / 4,096,000
                        // gives 25; multiplying first keeps the integer division from losing the
                        // percentage.
                        object.setDownloadProgress((int) (object.getFileSizeDownloading() * 100 / object.getFileTotalSize()));
                    }
                    // One CHANGED event is posted per buffer written.
                    EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.CHANGED_OBJECT_DOWNLOAD, objectOffset));
                    if (mOnMusicDownloadListener != null) {
                        mOnMusicDownloadListener.onDownloadProgressUpdated(this, object.getDownloadProgress());
                    }
                }
            } finally {
                connection.disconnect();
            }
            // A cancel ends the read loop normally, so the flag is checked again here to avoid
            // treating a partial file as complete.
            completed = !object.isCanceled();
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + url, e);
        }
        // On failure or cancel the partial file is deleted, and a CHANGED event lets listeners see
        // the object's final state.
        if (!completed) {
            file.delete();
            EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.CHANGED_OBJECT_DOWNLOAD, objectOffset));
            return;
        }
        // Forced to 100 because progress is never computed when the total size is unknown.
        object.setDownloadProgress(100);
        if (object.getType() == DownloadObject.TYPE_MUSIC) {
            // Only music files get ID3 tags and a database record.
            Utils.writeID3Tag(file.getAbsolutePath(), simpleTrack);
            Utils.writeTrackDownloadToDB(simpleTrack, getApplicationContext());
        }
        if (mOnMusicDownloadListener != null) {
            mOnMusicDownloadListener.onDownloadCompleted(this, simpleTrack, url);
        }
        EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.CHANGED_OBJECT_DOWNLOAD, objectOffset));
    }

    // binder management
    public class MusicDownloadServiceBinder extends Binder {
        public MusicDownloadService getService() {
            return MusicDownloadService.this;
        }
    }

    /**
     * Listen when a object has been cancel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObjectCanceled(DownloadObjectEvent event){
        if (event.getEventType() == DownloadObjectEvent.OBJECT_DOWNLOAD_CANCELED){
            int offset = event.getOffsetObject();
            // The offset is an index into objectsToDownload. This handler runs on the main thread,
            // and the worker reads the flag it sets.
            objectsToDownload.get(offset).setIsCanceled(true);
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "on rebind service");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "unbind service");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "calling on destroy");
        EventBus.getDefault().unregister(this);
        // shutdown lets an already queued job finish but accepts no new ones.
        mExecutor.shutdown();
        super.onDestroy();
    }

    // download listener
    public interface OnMusicDownloadListener {

        void onDownloadStarted(Context context);

        void onDownloadCompleted(Context context, SimpleTrack simpleTrack, String mURL);

        void onDownloadProgressUpdated(Context context, int percentage);
    }

    public void setOnDownloadListener(OnMusicDownloadListener eventListener) {
        mOnMusicDownloadListener = eventListener;
    }

    public boolean isDownloading() {
        // Set on the main thread when a download is queued, and cleared there once no jobs remain.
        return mIsDownloading;
    }


}
