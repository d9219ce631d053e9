/*
 * Shows a paged list of tracks fetched from the server, with a search box that restarts the list.
 * Every fetch goes through loadTracks, which either replaces or extends the shared tracks list and
 * then refreshes the adapter that reads that list directly. The isLoading and hasNextPage flags
 * gate the scroll listener, so a scroll asks for a page only when no scroll fetch is pending and
 * the last page came back full. searchQuery is static, is reset to empty in onCreate, and is sent
 * with every request.
 */
package com.elrolia.dj.music.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.Adapter.ViewHolder.SongsViewHolder;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.TrackAPICall;
import com.elrolia.dj.music.Model.TrackAPIResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tracks of the chosen category (SplashActivity.AUDIO_APP_MODULE_ID), with search. A track's
 * offset is its index in the server's result, which previous and next ask for.
 */
public class ListSongsActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen; set by the search action and read by every page request,
     * including later scroll pages.
     */
    public static String searchQuery;
    /**
     * Page size sent to the server; a page of exactly this many items is taken to mean another
     * page may follow.
     */
    private static final int LIMIT = 20;

    /**
     * Backing list of the adapter; a response for offset 0 clears it, any other offset appends to
     * it.
     */
    private final ArrayList<SimpleTrack> tracks = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * True from a request until its callback; while set, scrolling asks for no further page.
     */
    private boolean isLoading;
    /**
     * Reset to false on every response and set true only for a full page: 20 items gives true, 7
     * items gives false.
     */
    private boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_songs);
        setTitle(getIntent().getStringExtra(MusicTypeAdapter.AUDIO_TITLE));
        searchQuery = "";
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SongsAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // At the list's end the next page follows, if the last one came back full.
                if (!isLoading && hasNextPage && !view.canScrollVertically(1)) {
                    // The offset is the count already listed: after two full pages (40 tracks) the
                    // next request asks for offset 40.
                    loadTracks(tracks.size());
                }
            }
        });
        EditText edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text becomes the query for this and all later pages; an empty
                    // box sends an empty query.
                    searchQuery = view.getText().toString().trim();
                    // Offset 0 makes the response replace the current list instead of appending to
                    // it.
                    loadTracks(0);
                    Utils.hideKeyboard(ListSongsActivity.this);
                    // Returning true consumes the search action; any other action is left to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        Utils.setUpAdView(null, this);
        loadTracks(0);
    }

    /** Offset 0 starts the list again; a later offset appends the page that starts there. */
    private void loadTracks(final int offset) {
        // Set before the request goes out, so scroll events during the request don't ask for the
        // same page again.
        isLoading = true;
        new MyDJAPI().getService().getTrack(new TrackAPICall(LIMIT, offset, searchQuery, this)).enqueue(new Callback<TrackAPIResponse>() {
            @Override
            public void onResponse(Call<TrackAPIResponse> call, Response<TrackAPIResponse> response) {
                isLoading = false;
                // Cleared first, so a response with no body or no contents stops further paging.
                hasNextPage = false;
                // The old list is cleared only once the new first page arrives, so it stays on
                // screen while a search is loading.
                if (offset == 0) {
                    tracks.clear();
                }
                if (response.body() != null && response.body().contents != null) {
                    hasNextPage = response.body().contents.size() == LIMIT;
                    for (int i = 0; i < response.body().contents.size(); i++) {
                        TrackAPIResponse.Content content = response.body().contents.get(i);
                        String pathUrl = MediaController.API_URL_STREAMING_BEFORE + content.trackContent.soundcloud_id + MediaController.API_URL_STREAMING_AFTER;
                        // offset + i is the track's index in the server's full result: the page at
                        // offset 20, item 3, gets 23.
                        tracks.add(new SimpleTrack(content.contentid, content.trackContent.image, "0", content.trackContent.title, pathUrl, 0, "", 0, false, offset + i, content.trackContent.soundcloud_id));
                    }
                }
                // The whole list is refreshed, since a response may have replaced it as well as
                // appended to it.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TrackAPIResponse> call, Throwable t) {
                // Clearing the flag lets the next scroll retry; hasNextPage and the listed tracks
                // keep their values.
                isLoading = false;
                Utils.showToastInCenter(ListSongsActivity.this, "Can't reach the server");
            }
        });
    }

    /**
     * Reads the activity's tracks list directly, so its count and rows follow every change once
     * notified.
     */
    private class SongsAdapter extends RecyclerView.Adapter<SongsViewHolder> {
        @Override
        public SongsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_song, parent, false));
        }

        @Override
        public void onBindViewHolder(SongsViewHolder holder, int position) {
            // The row also gets its position and this activity.
            holder.bind(tracks.get(position), position, ListSongsActivity.this);
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }
}
