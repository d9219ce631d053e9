/*
 * Click listener that opens a popup menu for one track, choosing the menu by whether the track's
 * id is recorded in TrackDownloadDB. Both constructors fix type at construction. onClick then
 * inflates either the online menu, whose actions share the track or insert it into the database,
 * or the storage menu, whose actions share it or delete it.
 */
package com.elrolia.dj.music.ListenerEvent;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;

public class CustomSongClickPopUp implements View.OnClickListener {

    private int type;
    private Activity activity;
    private SimpleTrack trackChosen;
    private TrackDownloadDB downloadDB;

    public static int TYPE_SONG_ONLINE = 0;
    public static int TYPE_SONG_STORAGE = 1;

    /**
     * The type argument is assigned and then replaced, so the final value depends only on
     * downloadDB.isIn for the track id.
     */
    public CustomSongClickPopUp(int type, Activity activity, final SimpleTrack trackChosen) {
        this.type = type;
        this.activity = activity;
        this.trackChosen = trackChosen;
        downloadDB = new TrackDownloadDB(activity);

        if(downloadDB.isIn(trackChosen.getId())) {
            this.type = TYPE_SONG_STORAGE;
        }
        else this.type = TYPE_SONG_ONLINE;
    }

    /**
     * The isInStorage result is set first and then overwritten by the database lookup, so type
     * again reflects downloadDB.isIn alone.
     */
    public CustomSongClickPopUp(Activity activity, final SimpleTrack trackChosen) {

        this.activity = activity;
        this.trackChosen = trackChosen;

        if(trackChosen.isInStorage())
            type = TYPE_SONG_STORAGE;
        else type = TYPE_SONG_ONLINE;
        downloadDB = new TrackDownloadDB(activity);

        if(downloadDB.isIn(trackChosen.getId())) {
            type = TYPE_SONG_STORAGE;
        }
        else type = TYPE_SONG_ONLINE;
    }

    @Override
    public void onClick(View view) {
        // A new PopupMenu is built on each click, anchored to the clicked view. The menu follows
        // type as fixed at construction, not the database's current state.
        PopupMenu popup = new PopupMenu(activity, view);

        if(type == TYPE_SONG_ONLINE) {
            popup.inflate(R.menu.song_item_popup_menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_share:
                            // The final argument is true for tracks; the video popup passes false.
                            Utils.shareToFacebook(activity, trackChosen.getTitle(), trackChosen.getId(), true);
                            break;
                        case R.id.item_add_to_playlist:
                            downloadDB.insertTrack(trackChosen, activity);
                            break;
                    }
                    // Returning false reports the click as not handled by this listener.
                    return false;
                }
            });
        }
        else {
            popup.inflate(R.menu.song_item_popup_menu_storage);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_share:
                            Utils.shareToFacebook(activity, trackChosen.getTitle(), trackChosen.getId(), true);
                            break;
                        case R.id.item_remove_from_playlist:
                            downloadDB.deleteTrack(trackChosen, activity);
                            break;
                    }
                    return false;
                }
            });
        }

        popup.show();
    }
}
