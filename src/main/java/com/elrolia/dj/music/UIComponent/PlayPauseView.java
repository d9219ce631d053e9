/*
 * Draws a play/pause icon by hand, scaled to the view's size: two bars while playing, a triangle
 * otherwise. Play() and Pause() set the state and content description, then request a redraw; the
 * view starts paused.
 */
package com.elrolia.dj.music.UIComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play/pause button: shows two bars while playing (Play()) and a triangle while paused (Pause()).
 */
public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean playing;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 87, 34));
        setClickable(true);
        Pause();
    }

    public void Play() {
        playing = true;
        // The description names the action a tap would take, so it is the opposite of the current
        // state.
        setContentDescription("Pause");
        invalidate();
    }

    public void Pause() {
        playing = false;
        setContentDescription("Play");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (playing) {
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        } else {
            // The Path field is reused, so it is cleared first. On a 100x100 view the triangle's
            // corners are (30,20), (80,50) and (30,80).
            path.reset();
            path.moveTo(w * 0.3f, h * 0.2f);
            path.lineTo(w * 0.8f, h * 0.5f);
            path.lineTo(w * 0.3f, h * 0.8f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
