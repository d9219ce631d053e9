/*
 * One chart entry that pairs a score, kept as a string, with a SoundCloud web API Track.
 */
package com.elrolia.dj.music.Model;

import com.jlubecki.soundcloud.webapi.android.models.Track;

public class Collection {
    public String score;
    public Track track;
}
