/*
 * Click listener that opens a popup menu for one video, picking one of three menus from two flags.
 * The flags are type (online or storage) and typeVideoPlaylist (whether VideoPlaylistDB holds the
 * video's id). Online videos not in the playlist get a menu to share or add to the playlist, and
 * other online videos get one to share or remove. Storage videos get a menu whose only handled
 * action is sharing. Both flags are fixed when the listener is constructed.
 */
package com.elrolia.dj.music.ListenerEvent;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.elrolia.dj.music.DataBase.VideoPlaylistDB;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;

public class CustomVideoClickPopUp implements View.OnClickListener {

    private int type;
    private Activity activity;
    private SimpleVideo video;
    private VideoPlaylistDB videoPlaylistDB;
    /**
     * Holds TYPE_VIDEO_IN_PLAYLIST or TYPE_VIDEO_NOT_IN_PLAYLIST when set by the two-argument
     * constructor.
     */
    private int typeVideoPlaylist;

    public static int TYPE_VIDEO_ONLINE = 0;
    public static int TYPE_VIDEO_STORAGE = 1;

    public static int TYPE_VIDEO_IN_PLAYLIST = 2;
    public static int TYPE_VIDEO_NOT_IN_PLAYLIST = 3;

    /**
     * This constructor leaves typeVideoPlaylist at 0. With TYPE_VIDEO_ONLINE, 0 is not
     * NOT_IN_PLAYLIST, so the playlist menu is chosen.
     */
    public CustomVideoClickPopUp(int type, Activity activity, final SimpleVideo video) {
        this.type = type;
        this.activity = activity;
        this.video = video;
        videoPlaylistDB = new VideoPlaylistDB(activity);
    }

    /**
     * Derives both flags from the video itself: isInStorage picks type, and the playlist database
     * lookup by id picks typeVideoPlaylist.
     */
    public CustomVideoClickPopUp(Activity activity, final SimpleVideo video) {

        this.activity = activity;
        this.video = video;

        if(video.isInStorage())
            type = TYPE_VIDEO_STORAGE;
        else type = TYPE_VIDEO_ONLINE;

        videoPlaylistDB = new VideoPlaylistDB(activity);
        if(videoPlaylistDB.isIn(video.getId()))
            typeVideoPlaylist = TYPE_VIDEO_IN_PLAYLIST;
        else typeVideoPlaylist = TYPE_VIDEO_NOT_IN_PLAYLIST;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(activity, view);

        // Any type other than TYPE_VIDEO_ONLINE, not only TYPE_VIDEO_STORAGE, takes the storage
        // branch.
        if(type == TYPE_VIDEO_ONLINE) {

            // Example: an online video whose id is absent from VideoPlaylistDB gets the
            // add-to-playlist menu. Once it is inserted, a listener built later by the
            // two-argument constructor shows the remove menu instead.
            if(typeVideoPlaylist == TYPE_VIDEO_NOT_IN_PLAYLIST) {
                popup.inflate(R.menu.video_item_popup_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_share:
                                // false is passed for videos, where the song popup passes true.
                                Utils.shareToFacebook(activity, video.getTitle(), video.getId(), false);
                                break;
                            case R.id.item_add_to_playlist:
                                videoPlaylistDB.insertVideo(video, activity);
                                break;
                        }
                        return false;
                    }
                });
            }
            else {
                popup.inflate(R.menu.video_playlist_popup_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_share:
                                Utils.shareToFacebook(activity, video.getTitle(), video.getId(), false);
                                break;
                            case R.id.item_remove_from_playlist:
                                videoPlaylistDB.deleteVideo(video, activity);
                                break;
                        }
                        return false;
                    }
                });
            }
        }
        else {
            // Reuses the song storage menu. Only item_share has an action here, so other items
            // just return false.
            popup.inflate(R.menu.song_item_popup_menu_storage);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_share:
                            Utils.shareToFacebook(activity, video.getTitle(), video.getId(), false);
                            break;
                    }
                    return false;
                }
            });
        }

        popup.show();
    }
}
