package com.elrolia.dj.music.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrolia.dj.music.ListenerEvent.DownloadObjectEvent;
import com.elrolia.dj.music.Model.DownloadObject;
import com.elrolia.dj.music.Model.SimpleTrack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started service that queues download requests in a static list shared by all instances.
 */
public class MusicDownloadService extends Service {
    private final static String TAG = "MusicDownloadService";
    public final static String OBJECT_TO_DOWNLOAD = "OBJ_TO_DOWNLOAD";
    public final static String FOLDER_NAME = "Dubstep DJ Music";
    private boolean mIsDownloading = false;
    /**
     * Static so offsets posted in events stay valid across service restarts within the same
     * process.
     */
    public static ArrayList<DownloadObject> objectsToDownload;
    private OnMusicDownloadListener mOnMusicDownloadListener;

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
        // Registered here and unregistered in onDestroy so cancel events only reach a live
        // service.
        EventBus.getDefault().register(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Calling on start command");
        DownloadObject objectDownload = null;
        try {
            // A missing extra or wrong type leaves objectDownload null and the request is ignored.
            objectDownload = (DownloadObject) intent.getSerializableExtra(OBJECT_TO_DOWNLOAD);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (objectDownload != null){
            Log.d(TAG, "Execute download task, type: "+objectDownload.getType());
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
                // downloadMusic stops the service right away, so the list must already hold the
                // item.
                downloadMusic(objectsToDownload.size()-1);
            } else if (objectDownload.getType() == DownloadObject.TYPE_VIDEO){
                // first add to array list
                objectsToDownload.add(objectDownload);
                // post event to download element
                EventBus.getDefault().post(new DownloadObjectEvent(DownloadObjectEvent.ADD_OBJECT_DOWNLOAD, objectsToDownload.size()-1));
                downloadVideo(objectsToDownload.size()-1);
            }
        }
        // If the process is killed, the last intent is redelivered and the object would be
        // appended again.
        return START_REDELIVER_INTENT;
    }

    private void downloadVideo(int objectOffset){
        mIsDownloading = true;
        // Stops immediately; onDestroy then unregisters from the event bus.
        stopSelf();
    }

    public void downloadMusic(int objectOffset) {
        mIsDownloading = true;
        stopSelf();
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
            // Offset must be a valid index from an earlier ADD_OBJECT_DOWNLOAD event, otherwise
            // get throws.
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
        return mIsDownloading;
    }


}
