/*
 * Shows the lyric or body text of the current song. onStart shows the last saved song and then
 * registers on EventBus, and both play events and track-state changes go through updateContent. A
 * song with a stored lyric shows it directly; otherwise the track detail is fetched through
 * MyDJAPI with Retrofit. Only the newest request is kept, because each new one cancels the
 * previous one, and onStop cancels any request still pending.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.ListenerEvent.TrackEvent;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.APIDetailCall;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.TrackAPIDetailResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongDetail2Fragment extends Fragment{

    View view;
    public String TAG = "SongDetail2Fragment";
    private TextView txtBodySong;
    private MyDJAPI djapi;
    private Call<TrackAPIDetailResponse> trackAPIDetailResponseCall;
    /**
     * Id of the last song passed to updateContent, used to skip reloading when the playing song
     * has not changed.
     */
    private String currentTrackId;

    @Override
    public void onStart() {
        super.onStart();
        // Runs before registering, so the last saved song shows even if no event arrives; a null
        // song leaves the text as it is.
        updateContent(MusicPreferance.getLastSong(getContext()));
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_song_detail_2,container,false);
        initDraw();
        return view;
    }

    private void initDraw(){
        djapi = new MyDJAPI();
        txtBodySong = view.findViewById(R.id.txt_body_song);
    }

    private void updateContent(SimpleTrack simpleTrack){

        if (simpleTrack != null){

            currentTrackId = simpleTrack.getId();

            // Cancelling the earlier call keeps a slow reply for the previous song from
            // overwriting this one, and both callbacks check isCanceled for the same reason.
            if (trackAPIDetailResponseCall != null){
                trackAPIDetailResponseCall.cancel();
            }

            // An empty stored lyric means the text is fetched online; this check needs getLyric to
            // return non-null.
            if (simpleTrack.getLyric().equals("")){

                Log.d(TAG,"update song online lyric " + simpleTrack.getTitle());

                trackAPIDetailResponseCall = djapi.getService().getTrackDetail(new APIDetailCall(simpleTrack.getId(),getContext()));
                trackAPIDetailResponseCall.enqueue(new Callback<TrackAPIDetailResponse>() {
                    @Override
                    public void onResponse(Call<TrackAPIDetailResponse> call, Response<TrackAPIDetailResponse> response) {
                        TrackAPIDetailResponse bodyResponse = response.body();
                        // Only a reply with both a body and content changes the text; any other
                        // reply leaves the previous text shown.
                        if (bodyResponse != null){
                            if (bodyResponse.content != null){
                                if (!call.isCanceled()){
                                    Log.d(TAG,"update lyric success");
                                    txtBodySong.setText(bodyResponse.content.trackContent.body);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<TrackAPIDetailResponse> call, Throwable t) {
                        // A failure clears the text unless it came from cancellation, which
                        // happens when another song or onStop took over.
                        if (!call.isCanceled()){
                            Log.d(TAG,"update lyric failed");
                            txtBodySong.setText("");
                        }

                    }
                });

            }else{
                Log.d(TAG,"update lyric when song in storage " + simpleTrack.getTitle());
                txtBodySong.setText(simpleTrack.getLyric());
            }

        }

    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onPlaySongEvent(PlaySongRequestEvent songEvent){
        updateContent(songEvent.getTrack());

    }

    @Subscribe
    public void onChangeTrackEvent(TrackEvent event){
        if (event.getEventKind() == TrackEvent.EVENT_TRACK_STATE_CHANGE){
            // Reloads only when a song was already shown and the playing song's id differs; a
            // state change for the same song keeps the current text, and a null currentTrackId
            // skips it.
            if (currentTrackId != null && !currentTrackId.equals(MusicPreferance.playingSongDetail.getId())){
                updateContent(MusicPreferance.playingSongDetail);
            }
        }
    }

    @Override
    public void onStop() {
        // Cancelling here keeps a late reply from setting text after the fragment has stopped.
        if (trackAPIDetailResponseCall != null){
            trackAPIDetailResponseCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
