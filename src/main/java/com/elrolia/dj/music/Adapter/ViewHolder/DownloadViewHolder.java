/*
 * Fills one download row from a DownloadObject: an icon by media type, the progress bar, the file
 * name, and a state line. The state line reads Canceled, or the downloaded size and total size,
 * both formatted by Utils.convertFileSize. The overflow icon opens a popup menu whose cancel item
 * posts a DownloadObjectEvent with the row's position on the default EventBus. The cancel itself
 * is left to whatever subscribes to that event.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolia.dj.music.ListenerEvent.DownloadObjectEvent;
import com.elrolia.dj.music.Model.DownloadObject;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class DownloadViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgDownloadType;
    private ProgressBar progressDownload;
    private TextView txtFileName;
    private TextView txtState;
    private ImageView imgMore;

    private View itemView;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        imgDownloadType = (ImageView) itemView.findViewById(R.id.img_download_type);
        progressDownload = (ProgressBar) itemView.findViewById(R.id.progress_download);
        txtState = (TextView) itemView.findViewById(R.id.txt_download_state);
        txtFileName = (TextView) itemView.findViewById(R.id.txt_file_name);
        imgMore = (ImageView) itemView.findViewById(R.id.img_more);
    }

    public void bind(final DownloadObject downloadObject, final int position) {
        // Any type other than TYPE_MUSIC gets the video icon.
        if (downloadObject.getType() == DownloadObject.TYPE_MUSIC) {
            imgDownloadType.setImageResource(R.drawable.download_icon_audio);
        } else {
            imgDownloadType.setImageResource(R.drawable.download_icon_video);
        }
        // Progress goes straight to the bar, so it is read on the bar's own scale.
        progressDownload.setProgress(downloadObject.getDownloadProgress());
        txtFileName.setText(downloadObject.getFileName());
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(itemView.getContext(), v);
                popup.inflate(R.menu.download_item_popup_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_cancel:
                                // The event carries the bound position, not the DownloadObject
                                // itself.
                                EventBus.getDefault().post(new DownloadObjectEvent(
                                        DownloadObjectEvent.OBJECT_DOWNLOAD_CANCELED, position));
                                break;

                            default:
                                break;
                        }
                        // Returning false reports the click as not handled by this listener.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // A canceled download shows only the word, with no byte counts.
        if (downloadObject.isCanceled()) {
            txtState.setText("Canceled");
        } else {
            String fileSizeTotal = Utils.convertFileSize(downloadObject.getFileTotalSize());
            String fileDownloaded = Utils.convertFileSize(downloadObject.getFileSizeDownloading());
            txtState.setText(fileDownloaded + " of " + fileSizeTotal);
        }
    }
}
