/*
 * Gson model for a chart reply: a genre, a kind, and the "collection" array of scored tracks.
 */
package com.elrolia.dj.music.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chart {
    public String genre;
    public String kind;
    @SerializedName("collection")
    public List<Collection> collections;
}
