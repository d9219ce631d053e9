/*
 * Opens the app: it registers with EventBus, creates the AdsManager and requests the music and the
 * video categories at once. Each TypeCallback refills its own static list and then calls done,
 * which counts the two answers down. The second answer, success or failure, posts
 * GetTypeCompleteEvent; this activity receives it, opens MainActivity and finishes. The static
 * lists filled here are the ones MusicTypeFragment shows.
 */
package com.elrolia.dj.music.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrolia.dj.music.ListenerEvent.GetTypeCompleteEvent;
import com.elrolia.dj.music.Model.MusicType;
import com.elrolia.dj.music.Model.MusicTypeCall;
import com.elrolia.dj.music.Model.MusicTypeResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.AdsManager;
import com.elrolia.dj.music.Utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: prepares the interstitial, loads the music and the video categories, then opens the
 * home. The module and app ids below are replaced by the category the user opens.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Sent in the category requests; the module ids below start equal to these.
     */
    private static final String AUDIO_BUTTON_ID = "56134";
    private static final String VIDEO_BUTTON_ID = "55296";
    public static String AUDIO_APP_MODULE_ID = AUDIO_BUTTON_ID;
    public static String VIDEO_APP_MODULE_ID = VIDEO_BUTTON_ID;
    public static String AUDIO_APP_ID = "";
    public static String VIDEO_APP_ID = "";
    public static String CATEGORY_TITLE = "";
    public static int NUMBER_TRACK_TO_SHOW_ADS = 3;
    /**
     * Filled in place by a TypeCallback; MusicTypeFragment hands these same list objects to its
     * adapter.
     */
    public static ArrayList<MusicType> audioTypes = new ArrayList<>();
    public static ArrayList<MusicType> videoTypes = new ArrayList<>();

    /**
     * Requests still unanswered; set to 2 before either request is enqueued.
     */
    private int pendingCalls;
    /**
     * Set by any failed request or an answer without a body or without appbutton; read once, when
     * both answers are in.
     */
    private boolean serverFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered before the requests, so the completion event posted from done is received
        // here.
        EventBus.getDefault().register(this);
        new AdsManager(getApplicationContext());
        MyDJAPI myDJAPI = new MyDJAPI();
        // Set before enqueue because each callback calls done; Retrofit delivers these callbacks
        // on the Android main thread, so the two decrements don't overlap.
        pendingCalls = 2;
        myDJAPI.getService().getMusicType(new MusicTypeCall(this, AUDIO_BUTTON_ID)).enqueue(new TypeCallback(audioTypes));
        myDJAPI.getService().getMusicType(new MusicTypeCall(this, VIDEO_BUTTON_ID)).enqueue(new TypeCallback(videoTypes));
    }

    /**
     * One instance per request, each writing only into the list it was given.
     */
    private class TypeCallback implements Callback<MusicTypeResponse> {
        private final ArrayList<MusicType> types;

        TypeCallback(ArrayList<MusicType> types) {
            this.types = types;
        }

        @Override
        public void onResponse(Call<MusicTypeResponse> call, Response<MusicTypeResponse> response) {
            MusicTypeResponse body = response.body();
            // Cleared even when the answer is unusable, so a failed request leaves an empty list
            // rather than stale entries.
            types.clear();
            if (body != null && body.appbutton != null) {
                for (MusicTypeResponse.AppButton appButton : body.appbutton) {
                    // Buttons without a setting or child list add nothing and don't count as a
                    // failure.
                    if (appButton.setting != null && appButton.setting.child != null) {
                        types.addAll(appButton.setting.child);
                    }
                }
            } else {
                // An answer without a body counts as a failure, as does a body without appbutton.
                serverFailed = true;
            }
            done();
        }

        @Override
        public void onFailure(Call<MusicTypeResponse> call, Throwable t) {
            serverFailed = true;
            done();
        }
    }

    private void done() {
        // Pre-decrement: the first answer takes 2 to 1 and does nothing, the second takes 1 to 0
        // and finishes.
        if (--pendingCalls == 0) {
            if (serverFailed) {
                // One toast covers one or both failures; the home opens anyway with whatever was
                // loaded.
                Utils.showToastInCenter(getApplicationContext(), "Can't reach the server");
            }
            EventBus.getDefault().post(new GetTypeCompleteEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTypeComplete(GetTypeCompleteEvent event) {
        // finish removes the splash, so back from the home doesn't return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
