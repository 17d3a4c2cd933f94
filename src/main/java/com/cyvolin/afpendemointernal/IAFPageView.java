/*
 * Declares what a page view host provides for drawing: finishing a draw with its bitmap, rendering
 * the record background onto a canvas, handling SampleView size changes, and supplying paths,
 * pictures and bitmaps for path animation and record playback.
 */
package com.cyvolin.afpendemointernal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.view.View;

import com.cyvolin.afpendemointernal.dao.EntityWritePath;

import java.util.List;

public interface IAFPageView {

    void endOnDraw(View v, Bitmap nbitmap);

    void renderRecordBkOn(Canvas canvas);

    void onSizeChanged(SampleView sampleView, int w, int h, int oldw, int oldh);

    boolean needRedrawBackground();

    Path getAnimationPath();

    Bitmap backgroundForPlayPath(Matrix mMatrix);

    Picture[] backgroundForPlayRecord();

    Picture getRecordPicture();

    Bitmap get_anim_b();
    Picture[] get_anim_Picture();
    Picture get_cur_picture();

    List<EntityWritePath> get_writePaths(int i);

    boolean isInPlayRecordingMode();
}
