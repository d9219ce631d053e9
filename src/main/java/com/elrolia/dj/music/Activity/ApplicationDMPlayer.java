package com.elrolia.dj.music.Activity;

import android.app.Application;
import android.content.Context;

import com.elrolia.dj.music.DataBase.DMPLayerDBHelper;

/**
 * Holds the app-wide database helper of the current playlist table, and the application context
 * for the player, which is not handed a context by its callers.
 */
public class ApplicationDMPlayer extends Application {
    public static Context applicationContext;
    public DMPLayerDBHelper DB_HELPER;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so MediaController can reach a context from any
        // screen.
        applicationContext = getApplicationContext();
        DB_HELPER = new DMPLayerDBHelper(this);
    }
}
