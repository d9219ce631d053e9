/*
 * File filter that accepts regular files whose extension is a known video extension. The extension
 * is the text after the last dot, compared in lowercase.
 */
package com.elrolia.dj.music.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Accepts the files of one media type, by extension.
 */
public class FileQuery implements FileFilter {
    public static final int TYPE_VIDEO = 1;
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "flv", "wmv");

    private int type;

    public FileQuery(int type) {
        this.type = type;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        int pos = name.lastIndexOf(".");
        if (!file.isFile() || pos < 0) {
            return false;
        }
        String extension = name.substring(pos + 1).toLowerCase(Locale.ROOT);
        // Any type other than TYPE_VIDEO accepts nothing. "Clip.MP4" passes, while "clip.mp4.txt"
        // and directories do not.
        return type == TYPE_VIDEO && VIDEO_EXTENSIONS.contains(extension);
    }
}
