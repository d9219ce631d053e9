/*
 * Shows the download queue held in MusicDownloadService.objectsToDownload as a vertical list and
 * keeps it in step with download events. onCreateView inflates the layout, and initDraw binds an
 * adapter to the shared list, or to an empty list when the service has none yet. Between onStart
 * and onStop the fragment is registered on the default EventBus. onDownloadChange runs on the main
 * thread and either rebuilds the adapter or sends the row notification that matches the event
 * type.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.DownloadAdapter;
import com.elrolia.dj.music.ListenerEvent.DownloadObjectEvent;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Service.MusicDownloadService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingFragment extends Fragment{

    private View view;
    public String TAG = "DownloadingFragment";
    private DownloadAdapter downloadAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onStart() {

        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloading,container,false);
        initDraw();
        return view;
    }

    private void initDraw(){

        recyclerView = view.findViewById(R.id.recycler_view_download);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);

        // The static list may still be null before the service has queued anything, and an empty
        // list keeps the adapter usable in that case.
        if (MusicDownloadService.objectsToDownload == null){
            downloadAdapter = new DownloadAdapter(new ArrayList<>());
        }else{
            downloadAdapter = new DownloadAdapter(MusicDownloadService.objectsToDownload);
        }


        recyclerView.setAdapter(downloadAdapter);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onDownloadChange(DownloadObjectEvent downloadObjectEvent){

        // An empty adapter may be holding the placeholder list rather than the service's list, so
        // it is replaced and reattached instead of notified; a notification against the
        // placeholder would not show the new item.
        if (downloadAdapter.getItemCount() == 0){

            if (MusicDownloadService.objectsToDownload != null){

                downloadAdapter = new DownloadAdapter(MusicDownloadService.objectsToDownload);

            }else{
                downloadAdapter = new DownloadAdapter(new ArrayList<>());

            }

            recyclerView.setAdapter(downloadAdapter);
        }else {

            // If the service list has become null while rows are shown, an empty adapter clears
            // the view.
            if (MusicDownloadService.objectsToDownload == null){
                downloadAdapter = new DownloadAdapter(new ArrayList<>());
                recyclerView.setAdapter(downloadAdapter);
            }else{

                // The event offset is the row position in the shared list, so only that row is
                // notified; for example, ADD with offset 2 inserts at the third row.
                if (downloadObjectEvent.getEventType() == DownloadObjectEvent.ADD_OBJECT_DOWNLOAD){
                    downloadAdapter.notifyItemInserted(downloadObjectEvent.getOffsetObject());
                }else if (downloadObjectEvent.getEventType() == DownloadObjectEvent.CHANGED_OBJECT_DOWNLOAD
                        || downloadObjectEvent.getEventType() == DownloadObjectEvent.OBJECT_DOWNLOAD_CANCELED){
                    downloadAdapter.notifyItemChanged(downloadObjectEvent.getOffsetObject());
                }else if (downloadObjectEvent.getEventType() == DownloadObjectEvent.OBJECT_DOWNLOAD_COMPLETED){
                    // Completion removes every displayed row at once, from position 0 through the
                    // current count.
                    downloadAdapter.notifyItemRangeRemoved(0,downloadAdapter.getItemCount());
                }
            }

        }

    }

    @Override
    public void onStop() {
        // This matches the register call in onStart, so events stop reaching the fragment once it
        // is no longer started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
