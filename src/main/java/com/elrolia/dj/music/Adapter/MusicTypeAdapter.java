/*
 * Lists music or video categories and, on a tap, opens the matching song or video list, with an
 * interstitial ad on some taps. The adapter's type is fixed at construction and handed to each
 * holder's bind, which sets the icon and title and attaches a click listener. One static counter,
 * shared by every instance, counts the taps. The tap that reaches
 * SplashActivity.NUMBER_TRACK_TO_SHOW_ADS resets the counter and goes through
 * AdsManager.mInterstitialAd, whose listeners open the category when the ad closes or fails. Other
 * taps, and counted taps with no ad to show, open the category at once.
 */
package com.elrolia.dj.music.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.ListSongsActivity;
import com.elrolia.dj.music.Activity.ListVideoActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Model.MusicType;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.AdsManager;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

public class MusicTypeAdapter extends RecyclerView.Adapter<MusicTypeAdapter.MusicTypeViewHolder> {

    private ArrayList<MusicType> musicTypes;
    private Activity context;
    /**
     * Adapter-wide mode. TYPE_MUSIC opens ListSongsActivity and any other value opens
     * ListVideoActivity. TYPE_VIDEO also swaps the row icon.
     */
    private int type = 0;

    /**
     * Intent extra keys under which startActivity passes the category title to the list screen.
     */
    public static String AUDIO_TITLE = "audio_title";
    public static String VIDEO_TITLE = "video_title";
    public static int TYPE_MUSIC = 0;
    public static int TYPE_VIDEO = 1;

    /**
     * Static, so taps in every MusicTypeAdapter, music or video, add to one count. bind resets it
     * only when it reaches the ad threshold.
     */
    public static int NUM_CLICK_TYPE_MUSIC = 0;

    public MusicTypeAdapter(Activity context, ArrayList<MusicType> musicTypes, int type) {
        this.context = context;
        this.musicTypes = musicTypes;
        this.type = type;
    }

    public class MusicTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView imgType;
        TextView txtType;

        public MusicTypeViewHolder(View itemView) {
            super(itemView);

            imgType = (ImageView) itemView.findViewById(R.id.img_type);
            txtType = (TextView) itemView.findViewById(R.id.txt_type);
        }

        /**
         * The type parameter is used only to choose the icon. The click path reads the adapter's
         * own type field through startActivity.
         */
        public void bind(final Activity context, final MusicType musicType, int type) {
            if (type == TYPE_VIDEO) {
                imgType.setImageResource(R.drawable.download_icon_video);
            }

            txtType.setText(musicType.getSetting().title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with a threshold of 3: the first two taps open the category
                    // directly, and the third resets the count to 0 and takes the ad path.
                    ++NUM_CLICK_TYPE_MUSIC;
                    if (NUM_CLICK_TYPE_MUSIC == SplashActivity.NUMBER_TRACK_TO_SHOW_ADS) {
                        NUM_CLICK_TYPE_MUSIC = 0;
                        // With no interstitial object the counted tap opens the category at once.
                        if (AdsManager.mInterstitialAd != null) {
                            // These close and fail handlers serve an ad that is already loaded.
                            // That ad is shown below, and the category opens when it closes.
                            AdsManager.mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    startActivity(musicType);
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    startActivity(musicType);
                                }
                            });

                            // This replaces the close/fail listener set above, so it opens the
                            // category too once the still-loading ad is shown and closed, or
                            // fails to load.
                            if (AdsManager.mInterstitialAd.isLoading()) {
                                AdsManager.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // Shows the ad as soon as the pending load finishes, then
                                        // calls createAd on a new AdsManager built from the
                                        // activity.
                                        AdsManager.mInterstitialAd.show();
                                        new AdsManager(context).createAd();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        startActivity(musicType);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        startActivity(musicType);
                                    }
                                });
                            }

                            // When the ad is neither loaded nor loading, no ad will come, so the
                            // category opens at once.
                            if (AdsManager.mInterstitialAd.isLoaded()) {
                                // Showing the ad leaves opening the category to the listener's
                                // onAdClosed. As in onAdLoaded, createAd is then called on a fresh
                                // AdsManager.
                                AdsManager.mInterstitialAd.show();
                                new AdsManager(context).createAd();
                            } else if (!AdsManager.mInterstitialAd.isLoading()) {
                                startActivity(musicType);
                            }
                        } else {
                            startActivity(musicType);
                        }
                    } else {
                        // Taps that do not hit the threshold skip the ad entirely.
                        startActivity(musicType);
                    }

                }
            });
        }

        /**
         * Stores the category's app module id, app id and title in SplashActivity's static fields,
         * then launches the list activity with the title as an extra. It reads the outer adapter's
         * type and context, not bind's arguments, and it may run later from an ad callback.
         */
        void startActivity(MusicType musicType) {
            if (type == TYPE_MUSIC) {
                SplashActivity.AUDIO_APP_MODULE_ID = musicType.getAppmoduleid();
                SplashActivity.AUDIO_APP_ID = musicType.getAppid();
                SplashActivity.CATEGORY_TITLE = musicType.getSetting().title;
                Intent intent = new Intent(context, ListSongsActivity.class);
                intent.putExtra(AUDIO_TITLE, musicType.getSetting().title);
                context.startActivity(intent);
            } else {
                SplashActivity.VIDEO_APP_MODULE_ID = musicType.getAppmoduleid();
                SplashActivity.VIDEO_APP_ID = musicType.getAppid();
                SplashActivity.CATEGORY_TITLE = musicType.getSetting().title;
                Intent intent = new Intent(context, ListVideoActivity.class);
                intent.putExtra(VIDEO_TITLE, musicType.getSetting().title);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public MusicTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_music_type, parent, false);
        return new MusicTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MusicTypeViewHolder holder, int position) {
        // Every row gets the same activity and type; only the category differs.
        holder.bind(context, musicTypes.get(position), type);
    }

    @Override
    public int getItemCount() {
        return musicTypes.size();
    }
}
