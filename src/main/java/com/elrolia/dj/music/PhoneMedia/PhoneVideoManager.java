/*
 * Builds lists of SimpleVideo entries from one of two sources: a scan of the "Video" subfolder of
 * the app's folder on external storage, or the video playlist database. loadVideoList runs getList
 * inside an AsyncTask and hands the result to the static callback on the main thread in
 * onPostExecute. The callback is one static field shared by every caller, so it must be set before
 * a load finishes. A load that finishes while the callback is null drops its result.
 */
package com.elrolia.dj.music.PhoneMedia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.elrolia.dj.music.DataBase.VideoPlaylistDB;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.Utils.FileQuery;

import java.io.File;
import java.util.ArrayList;

public class PhoneVideoManager{
    private static volatile PhoneVideoManager Instance = null;
    public String TAG = "PhoneVideoManager";
    /**
     * Only one listener can be registered; each set call replaces the previous one.
     */
    public static PhoneMediaControlInterface phonemediacontrolinterface;

    /**
     * Double-checked locking: copying the volatile field into a local means the common,
     * already-created path reads it only once.
     */
    public static PhoneVideoManager getInstance() {
        PhoneVideoManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneVideoManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneVideoManager();
                }
            }
        }
        return localInstance;
    }
    /*
    Simple interface communication
     */
    public interface PhoneMediaControlInterface {
        void loadVideosComplete(ArrayList<SimpleVideo> mediaList);
    }
    public static PhoneMediaControlInterface getPhonemediacontrolInterface() {
        return phonemediacontrolinterface;
    }

    public static void setPhonemediacontrolInterface(PhoneMediaControlInterface phonemediacontrolinterface) {
        PhoneVideoManager.phonemediacontrolinterface = phonemediacontrolinterface;
    }

    /*
    Create enum type for content need to load
     */
    public enum VideoLoadFor {
        DubstepDJ, PlayListVideo
    }
    public void loadVideoList(final Context context, final VideoLoadFor videoLoadFor){

        AsyncTask<Void, Void, Void> loadTracks = new AsyncTask<Void, Void, Void>() {
            // Written on the background thread and read in onPostExecute; AsyncTask makes the
            // write visible to the main thread.
            ArrayList<SimpleVideo> videoList = null;
            @Override
            protected Void doInBackground(Void... params) {
                videoList = getList(context, videoLoadFor);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (phonemediacontrolinterface != null){
                    phonemediacontrolinterface.loadVideosComplete(videoList);
                }
            }
        };
        // On releases above HONEYCOMB_MR1, execute() runs tasks one at a time on a shared serial
        // executor, so the thread pool lets this load run alongside other tasks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            loadTracks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTracks.execute(new Void[0]);
        }
    }
    /**
     * Get the list result
     */
    public ArrayList<SimpleVideo> getList(Context context, VideoLoadFor fileload){
        // Each case replaces this list. A null fileload makes the switch throw
        // NullPointerException.
        ArrayList<SimpleVideo> list = new ArrayList<>();
        switch (fileload){
            case DubstepDJ:
                list = getVideosFromDir();
                break;
            case PlayListVideo:
                list = getVideoPlayListFromDB(context);
                break;
            default:break;
        }
        return list;
    }

    /**
     * Get video list from the app's own video folder
     */
    private ArrayList<SimpleVideo> getVideosFromDir(){
        ArrayList<SimpleVideo> list = new ArrayList<>();
        String myDir = "Dubstep DJ Music";
        String path = Environment.getExternalStorageDirectory().toString();
        File folder = new File(path, myDir);
        // mkdir creates only the last path segment, so the parent must exist before the "Video"
        // subfolder below is made. A false return is ignored.
        folder.mkdir();
        File mFolderVideo = new File(folder, "Video");
        mFolderVideo.mkdir();
        File[] filesVideo = mFolderVideo.listFiles(new FileQuery(FileQuery.TYPE_VIDEO));
        // folder may be unreadable (e.g. no storage access)
        if (filesVideo == null){
            return list;
        }
        Log.d(TAG, "get video from my dir: " + filesVideo.length);
        // Gives each video a sequential id and position in listing order, starting at 0.
        int offset = 0;
        for (File fileVideo : filesVideo){
            Log.d(TAG, "file video: "+fileVideo.getAbsolutePath());
            // remove extension form video title
            String videoTitle = fileVideo.getName();
            // Requiring pos > 0 keeps names like ".clip" whole, while "mix.final.mp4" becomes
            // "mix.final".
            int pos = videoTitle.lastIndexOf(".");
            if (pos >0){
                videoTitle = videoTitle.substring(0, pos);
            }
            // The third file listed gets id "2" and position 2.
            SimpleVideo simpleVideo = new SimpleVideo(offset+"", "", videoTitle, fileVideo.getAbsolutePath(), "", offset, true);
            list.add(simpleVideo);
            offset++;
        }

        return list;
    }

    /**
     * Get Video list from Play list video
     */
    private ArrayList<SimpleVideo> getVideoPlayListFromDB(Context context){
        ArrayList<SimpleVideo> list = new ArrayList<>();
        VideoPlaylistDB db = new VideoPlaylistDB(context);
        // The cast throws ClassCastException if the database returns a List of another class.
        list = (ArrayList<SimpleVideo>) db.getAllVideoInPlaylist();
        return list;
    }


}
