/*
 * An Android service whose onBind throws UnsupportedOperationException, so any attempt to bind to
 * it fails.
 */
package com.elrolia.dj.music.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StreamMusicService extends Service {
    public StreamMusicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
