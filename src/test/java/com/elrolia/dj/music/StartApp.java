/*
 * Runs the app from launch to its home screen under Robolectric and reports what it shows. It
 * prints the tab titles and the category names on pages 0 and 4, then draws the window into a
 * bitmap and writes it as a PNG. startToHome, idle and server are inherited from AppTestBase. The
 * pager goes back to page 0 before the capture, so the picture shows the first tab.
 */
package com.elrolia.dj.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the content server stand-in, launches SplashActivity under
 * Robolectric, goes on to the home, prints what it shows and saves target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Content server: " + server.getBaseUrl());
        MainActivity main = startToHome();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        System.out.println("Home: " + main.getClass().getSimpleName());
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  tab " + (i + 1) + ": " + adapter.getPageTitle(i));
        }
        printCategories("Music categories", adapter.getItem(0).getView());
        // Page 4 is selected and the looper idled before it is read, so its category list has been
        // built and laid out.
        pager.setCurrentItem(4);
        idle();
        printCategories("Video categories", adapter.getItem(4).getView());
        pager.setCurrentItem(0);
        idle();

        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The 360x640dp qualifier in @Config
        // gives that view a non-zero size, which Bitmap.createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printCategories(String title, View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view_type);
        System.out.println(title + ":");
        // getChildCount counts only the rows the RecyclerView has laid out, not the adapter's item
        // count, so rows that are off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.txt_type)).getText());
        }
    }
}
