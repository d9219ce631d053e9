package com.elrolia.dj.music;

import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Model.APIDetailCall;
import com.elrolia.dj.music.Model.MusicTypeCall;
import com.elrolia.dj.music.Model.MusicTypeResponse;
import com.elrolia.dj.music.Model.TrackAPICall;
import com.elrolia.dj.music.Model.TrackAPIDetailResponse;
import com.elrolia.dj.music.Model.TrackAPIResponse;
import com.elrolia.dj.music.Model.VideoAPICall;
import com.elrolia.dj.music.Model.VideoAPIResponse;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Client of the content server. Every request is one of the call objects in Model, sent as a JSON
 * body; BASE_URL is the one setting that points the app at the server.
 */
public class MyDJAPI {
    /**
     * Read only in the constructor, so a MyDJAPI built before setBaseUrl keeps the old server. It
     * must end in "/", as Retrofit requires and as the stream URL below assumes.
     */
    public static String BASE_URL = "http://localhost:8080/";
    /**
     * Static, so every MyDJAPI instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final DJService service;

    public MyDJAPI() {
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DJService.class);
    }

    /**
     * Points the API and the streaming URL at the server.
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        // Kept in step with BASE_URL: streams are fetched from the base URL plus "stream/".
        MediaController.API_URL_STREAMING_BEFORE = baseUrl + "stream/";
    }

    public DJService getService() {
        return service;
    }

    public interface DJService {
        /**
         * All four calls post to the same endpoint; only the call object in the body tells the
         * server which answer to give.
         */
        @POST("api")
        Call<MusicTypeResponse> getMusicType(@Body MusicTypeCall musicTypeCall);

        @POST("api")
        Call<TrackAPIResponse> getTrack(@Body TrackAPICall trackAPICall);

        @POST("api")
        Call<TrackAPIDetailResponse> getTrackDetail(@Body APIDetailCall apiDetailCall);

        @POST("api")
        Call<VideoAPIResponse> getVideo(@Body VideoAPICall videoAPICall);
    }
}
