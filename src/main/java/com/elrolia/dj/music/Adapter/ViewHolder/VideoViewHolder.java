/*
 * Binds a SimpleVideo into a row that is either an ad slot or a video item, chosen by
 * video.isAds(). For an ad, the model carries its own NativeExpressAdView, which is moved into the
 * ad container. For a video, the thumbnail is loaded with Glide with a default cover as fallback,
 * the title is set, and the overflow icon gets a video popup. A tap posts a PlayVideoRequestEvent
 * on the default EventBus, so playback is left to whichever subscriber handles that event.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolia.dj.music.ListenerEvent.CustomVideoClickPopUp;
import com.elrolia.dj.music.ListenerEvent.PlayVideoRequestEvent;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import org.greenrobot.eventbus.EventBus;

public class VideoViewHolder extends UltimateRecyclerviewViewHolder {
    public String TAG = VideoViewHolder.class.getSimpleName();
    View viewVideo;
    LinearLayout viewAds;
    private View itemView;
    private RoundedImageView imgThumbs;
    private TextView txtVideoName;
    private TextView txtVideoArtist;
    private TextView txtViewCount;
    private ImageView imgMore;

    public VideoViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        imgThumbs = (RoundedImageView) itemView.findViewById(R.id.img_video_thumbs);
        txtVideoName = (TextView) itemView.findViewById(R.id.txt_video_name);
        txtVideoArtist = (TextView) itemView.findViewById(R.id.txt_video_artist);
        txtViewCount = (TextView) itemView.findViewById(R.id.txt_view_count);
        imgMore = (ImageView) itemView.findViewById(R.id.img_more);
        viewVideo = itemView.findViewById(R.id.layout_video);
        viewAds = (LinearLayout) itemView.findViewById(R.id.layout_ads);
    }

    /**
     * When isAds() is true, getAdView() must return a non-null view, because it is dereferenced
     * without a check.
     */
    public void bind(final SimpleVideo video, Activity activity) {
        if (video.isAds()) {
            viewVideo.setVisibility(View.GONE);
            viewAds.setVisibility(View.VISIBLE);
            // Clears the ad left over from this holder's previous binding so only one ad view is
            // ever inside.
            if (viewAds.getChildCount() > 0) {
                viewAds.removeAllViews();
            }
            NativeExpressAdView adView = video.getAdView();
            // Detaches the ad from its old parent first, since addView throws
            // IllegalStateException for a view that already has a parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            viewAds.addView(adView);
        } else {
            // Restores the video section explicitly because a recycled holder may last have
            // displayed an ad.
            viewVideo.setVisibility(View.VISIBLE);
            viewAds.setVisibility(View.GONE);
            Glide
                    .with(getContext())
                    .load(video.getArtWorkUrl())
                    .error(R.drawable.video_cover_art_default)
                    .into(imgThumbs);
            txtVideoName.setText(video.getTitle());
            imgMore.setOnClickListener(new CustomVideoClickPopUp(activity, video));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only announces the request. Nothing in this holder starts playback itself.
                    EventBus.getDefault().post(new PlayVideoRequestEvent(video));
                }
            });
        }

    }


}
