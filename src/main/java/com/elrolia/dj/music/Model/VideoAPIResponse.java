package com.elrolia.dj.music.Model;

import java.util.List;

/**
 * A page of videos; each entry has the same form as the detail response's content.
 */
public class VideoAPIResponse {
    /**
     * Null when the server's answer has no contents field, as Gson leaves absent fields unset.
     */
    public List<VideoAPIDetailResponse.Content> contents;
}
