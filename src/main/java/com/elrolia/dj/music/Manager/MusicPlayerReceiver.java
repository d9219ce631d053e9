/*
 * Turns media-button, headphone-unplug and player-action broadcasts into calls on the shared
 * MediaController. A hardware key event passes three guards (extras present, key event present,
 * key pressed down) and then a switch on its key code. Custom "musicplayer.*" actions are matched
 * by string. Next and previous from those actions branch on whether the current track in
 * MusicPreferance is stored on the device: a stored track is advanced locally and announced on the
 * EventBus, and any other track is handed to Utils.getOrderedSongInAPI.
 */
package com.elrolia.dj.music.Manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class MusicPlayerReceiver extends BroadcastReceiver {
    public static final String TAG = "MusicPlayerReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
            if (intent.getExtras() == null) {
                return;
            }
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }

            // Each button press is delivered as a down and an up event. Reacting only to the down
            // event keeps one press from toggling play and pause twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }

            switch (keyEvent.getKeyCode()) {
                // The headset hook falls through to play/pause, so a single-button headset toggles
                // between the two depending on whether MediaController reports the audio as
                // paused.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (MediaController.getInstance().isAudioPaused()) {
                        MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
                    } else {
                        MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
                    break;

                // The stop key is matched but does nothing, so it neither pauses nor stops
                // playback.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    MediaController.getInstance().playNextSong();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    MediaController.getInstance().playPreviousSong();
                    break;
            }
        }else if(intent.getAction().equals("musicplayer.play")){
            MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
        }else if((intent.getAction().equals("musicplayer.pause")) || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
        }else if(intent.getAction().equals("musicplayer.next")) {
            // With no current track there is nothing to advance from, so the action is dropped
            // without any feedback.
            if(MusicPreferance.playingSongDetail!=null){
                if(MusicPreferance.playingSongDetail.isInStorage()){
                    MediaController.getInstance().playNextSong();
                    // The event is built after playNextSong returns, so it carries whatever
                    // MusicPreferance.playingSongDetail holds at that point.
                    EventBus.getDefault().post(new PlaySongRequestEvent(MusicPreferance.playingSongDetail,true));
                }else{
                    // The boolean selects the direction: true here for next, and false in the
                    // previous branch below.
                    Utils.getOrderedSongInAPI(true,context);
                }
            }
        }else if(intent.getAction().equals("musicplayer.close")){
            // Both flags are passed as true; their meaning lies in cleanupPlayer.
            MediaController.getInstance().cleanupPlayer(context,true,true);
        }else if(intent.getAction().equals("musicplayer.previous")){
            if(MusicPreferance.playingSongDetail!=null) {
                if (MusicPreferance.playingSongDetail.isInStorage()) {
                    MediaController.getInstance().playPreviousSong();
                    EventBus.getDefault().post(new PlaySongRequestEvent(MusicPreferance.playingSongDetail,true));
                }else{
                    Utils.getOrderedSongInAPI(false,context);
                }
            }
        }
    }
}
