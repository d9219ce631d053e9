/*
 * Static helpers for an Android music app: unit and size formatting, YouTube id parsing, banner
 * ads, keyboard hiding, ID3v1 tagging, download records, Facebook sharing and playback control.
 * The playback helpers chain together through shared state. getOrderedSongInAPI reads the offset
 * of MusicPreferance.playingSongDetail and steps it by one. requestOrderedTracks asks the API for
 * tracks at that offset and builds a SimpleTrack from the first result, and playOrderedTrack posts
 * a PlaySongRequestEvent before handing MediaController a one-item playlist.
 * writeTrackDownloadToDB fetches track detail asynchronously and inserts the track from whichever
 * callback runs.
 */
package com.elrolia.dj.music.Utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.APIDetailCall;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.TrackAPICall;
import com.elrolia.dj.music.Model.TrackAPIDetailResponse;
import com.elrolia.dj.music.Model.TrackAPIResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.elrolia.dj.music.R;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.farng.mp3.MP3File;
import org.farng.mp3.TagException;
import org.farng.mp3.id3.ID3v1;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {
    /**
     * Tag used for every Log call in these helpers.
     */
    public static String TAG = Utils.class.getSimpleName();

    /**
     * Resolves actionBarSize from the activity's theme and converts the dimension to pixels;
     * returns 0 when the theme does not define that attribute.
     */
    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float cast keeps the density ratio fractional; for example densityDpi 240 over 160
        // gives 1.5, so 10 dp becomes 15 px, where integer division would give 1 and 10 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static void setProgressSmooth(int progress, ProgressBar progressBar, int duration) {
        // ObjectAnimator is only available from Honeycomb; it animates the "progress" property
        // from its current value to the target, slowing toward the end, while older devices jump
        // straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The duration is parsed as milliseconds; for example "185000" gives 3 minutes and 5 seconds,
     * shown as "03:05". A non-numeric string throws NumberFormatException.
     */
    public static String calculateTime(String duration) {
        String timer = "";
        int milliseconds = Integer.parseInt(duration);
        // The seconds field is the total seconds minus whole minutes converted back to seconds, so
        // it stays within 0 to 59; minutes are not capped at an hour, so 3725000 ms gives "62:05".
        timer = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
        return timer;
    }

    public static void checkPermissionStorage(Activity activity, int permission) {
        // The runtime request only happens on API 23 and above when write access is not yet
        // granted; the int argument is passed as the request code, which comes back in the
        // activity's permission result callback.
        if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT!=Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission);
                }
            }
        }
    }

    /**
     * Divides by 1024 for each unit step up to GB, rounds up to two decimals and appends the unit;
     * anything below 1024 bytes, including 0 or a negative size, yields "0 KB".
     */
    public static String convertFileSize(long size) {
        final long K = 1024;
        String fileSize = null;
        float floatSize = size;
        if (floatSize >= K) {
            fileSize = "KB";
            floatSize = (float) (floatSize / K);

            if (floatSize >= K) {
                fileSize = "MB";
                floatSize = (float) (floatSize / K);

                if (floatSize >= K) {
                    fileSize = "GB";
                    floatSize = (float) (floatSize / K);
                }
            }

        }
        String size_result;
        if (fileSize != null) {
            // Rounds up rather than to nearest: 1000000 bytes is 976.5625 KB, times 100 is
            // 97656.25, ceil gives 97657, so the result is "976.57 KB".
            floatSize = (float) Math.ceil(floatSize * 100) / 100;
            size_result = floatSize + " " + fileSize;
        } else {
            size_result = "0 KB";
        }
        return size_result;
    }

    public static String parseYoutubeVideoId(String youTubeUrl) {
        String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
        String videoId = null;


        // Null, blank or non-"http" input skips matching and returns null.
        if (youTubeUrl != null && youTubeUrl.trim().length() > 0&& youTubeUrl.startsWith("http")) {


            CharSequence input = youTubeUrl;
            Pattern compiledPattern = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(input);


            if (matcher.matches()){
                String groupIndex1 = matcher.group(7);
                // An 11-character capture is returned as is, a 10-character one gets a "v" prefix,
                // and any other length leaves the result null.
                if(groupIndex1!=null && groupIndex1.length()==11)
                    videoId = groupIndex1;
                else  if(groupIndex1!=null &&  groupIndex1.length()==10)
                    videoId = "v"+groupIndex1;
            }
        }


        return videoId;
    }

    public static void setUpAdView(AdView mAdView,Activity activity) {

        // The banner is built in code and only placed into admob_view_container once an ad
        // arrives, so the container keeps its old content until then.
        final RelativeLayout adContainer = (RelativeLayout) activity.findViewById(R.id.admob_view_container);
        final AdView bannerAdView = new AdView(activity);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(activity.getString(R.string.banner_ads_unit_id));

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        // Start loading the ad.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // Clearing the container first means each successful load leaves exactly one
                    // banner in it.
                    adContainer.removeAllViews();
                    adContainer.addView(bannerAdView);
                }catch (Exception e)
                {

                }
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        // Setting the soft input mode affects how the window treats the keyboard from now on;
        // dismissing a keyboard already on screen needs a focused view's window token, so with no
        // focus only the mode change takes effect.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the MP3 at the path, replaces its ID3v1 tag with the track's title, artist, a fixed
     * album name and the track id in the comment field, and saves the file in place; IO or tag
     * errors are only printed.
     */
    public static void writeID3Tag(String path,SimpleTrack simpleTrack){
        File file = new File(path);

        MP3File mp3file = null;
        try {
            mp3file = new MP3File(file);
            ID3v1 id3v1 = new ID3v1();
            id3v1.setSongTitle(simpleTrack.getTitle());
            id3v1.setLeadArtist(simpleTrack.getArtist());
            id3v1.setSongComment(simpleTrack.getId());
            id3v1.setAlbum("Dubstep DJ Music");
            mp3file.setID3v1Tag(id3v1);
            mp3file.save();
            Log.d(TAG,"write id3v2Tag completed");
        } catch (IOException | TagException e) {
            e.printStackTrace();
        }

    }

    public static void writeTrackDownloadToDB(final SimpleTrack simpleTrack, final Context context){
        // The database helper is created before the request and captured by both callbacks, so the
        // insert happens later, whenever the network answer or failure arrives.
        final TrackDownloadDB downloadDB = new TrackDownloadDB(context);
        MyDJAPI myDJAPI = new MyDJAPI();
        // The track is inserted in the database with lyrics when the answer has them, and
        // without them on failure, an HTTP error or an empty body.
        myDJAPI.getService().getTrackDetail(new APIDetailCall(simpleTrack.getId(),context))
                .enqueue(new Callback<TrackAPIDetailResponse>() {
                    @Override
                    public void onResponse(Call<TrackAPIDetailResponse> call, Response<TrackAPIDetailResponse> response) {
                        TrackAPIDetailResponse bodyResponse = response.body();
                        if (bodyResponse != null && bodyResponse.content!=null){
                            // The lyric is set on the track before the insert below, so the stored
                            // row carries it.
                            simpleTrack.setLyric(bodyResponse.content.trackContent.body);
                        }
                        downloadDB.insertTrack(simpleTrack,context);

                    }

                    @Override
                    public void onFailure(Call<TrackAPIDetailResponse> call, Throwable t) {

                        // if fail, just write local track to DB, not contain lyric
                        downloadDB.insertTrack(simpleTrack,context);
                    }
                });
    }

    public static void shareToFacebook(Activity activity, String title,String id, boolean isAudio){
        // The SDK is initialised before the dialog is constructed; if link content cannot be
        // shown, the method does nothing.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        ShareDialog shareDialog = new ShareDialog(activity);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent;
            // isAudio picks the "audio/" or "video/" path, and the id is appended unescaped.
            if(isAudio){
                linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentUrl(Uri.parse("https://www.sharesite.example/audio/" + id))
                        .build();
            }
            else{
                linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentUrl(Uri.parse("https://www.sharesite.example/video/" + id))
                        .build();
            }
            shareDialog.show(linkContent);
            Log.d(TAG,"show share dialog");
        }
    }

    /**
     * The event is posted before the playlist is set, so subscribers receive the new track info
     * first; startedPlayer only travels inside the event, while MediaController gets a list
     * holding just this track as the current song.
     */
    public static void playOrderedTrack(SimpleTrack track,boolean startedPlayer){
        ArrayList<SimpleTrack> simpleTracks = new ArrayList<>();
        simpleTracks.add(track);
        Log.d(TAG,"set play list size: "+simpleTracks.size());
        // change track info to player
        EventBus.getDefault().post(new PlaySongRequestEvent(track,startedPlayer));
        // play track
        MediaController.getInstance().setPlaylist(simpleTracks,track, PhoneMediaControl.SonLoadFor.All.ordinal(),-1);

    }

    /**
     * Pauses only when a song detail exists and the player is not already paused, so calling it
     * repeatedly is harmless.
     */
    public static void checkStatePlayMusic(){
        if (MediaController.getInstance().isAudioPaused()==false && MusicPreferance.playingSongDetail!=null){
            MediaController.getInstance().pauseAudio(MusicPreferance.playingSongDetail);
        }
    }

    /**
     * Without a current song nothing is requested; otherwise the stored offset moves one step, for
     * example offset 4 becomes 5 forward or 3 backward, and offset 0 backward sends -1 unchanged.
     */
    public static void getOrderedSongInAPI(boolean isForward, final Context context){
        if(MusicPreferance.playingSongDetail!=null){
            int offsetOrdered = MusicPreferance.playingSongDetail.getOffset();
            if (isForward) {
                offsetOrdered = offsetOrdered+1;
            } else {
                offsetOrdered = offsetOrdered-1;
            }

            requestOrderedTracks(offsetOrdered,context);
        }
    }

    public static void requestOrderedTracks(final int offsetOrdered, Context context){
        Log.d(TAG,"send request previous, next; offset: "+offsetOrdered);
        // The offset indexes into results for the last saved search keyword, so next and previous
        // walk the same result list.
        String lastSearchKeyWord = MusicPreferance.getLastSearchKeyWord(context);
        MyDJAPI myDJAPI = new MyDJAPI();
        myDJAPI.getService().getTrack(new TrackAPICall(1,offsetOrdered,lastSearchKeyWord,context))
                .enqueue(new Callback<TrackAPIResponse>() {
                    @Override
                    public void onResponse(Call<TrackAPIResponse> call, Response<TrackAPIResponse> response) {
                        // A null body, a missing list or an empty list leaves playback untouched,
                        // as does the empty failure callback below.
                        if(response.body()!=null && response.body().contents!=null && response.body().contents.size()>=1 )
                        {
                            // get the track at the requested offset and play it
                            TrackAPIResponse.Content content = response.body().contents.get(0);
                            // The stream URL wraps the track's soundcloud_id between two
                            // MediaController constants.
                            String pathUrl = MediaController.API_URL_STREAMING_BEFORE + content.trackContent.soundcloud_id + MediaController.API_URL_STREAMING_AFTER;
                            // Storing offsetOrdered in the new track means the next
                            // getOrderedSongInAPI call steps from this position once the track
                            // becomes the playing song.
                            SimpleTrack simpleTrack = new SimpleTrack(content.contentid,content.trackContent.image,"0",content.trackContent.title,pathUrl,0,"",0,false,offsetOrdered,content.trackContent.soundcloud_id);
                            Utils.playOrderedTrack(simpleTrack,true);
                        }
                    }
                    @Override
                    public void onFailure(Call<TrackAPIResponse> call, Throwable t) {

                    }
                });

    }

    public static void showToastInCenter(Context context, String msg){
        Toast toast= Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Despite the method name, the toast sits at the bottom centre, lifted 60 dp from the
        // edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, (int) Utils.convertDpToPixel(60,context));
        toast.show();
    }
}
