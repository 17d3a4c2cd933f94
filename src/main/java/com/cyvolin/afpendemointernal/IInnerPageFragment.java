/*
 * Callbacks a page view makes into its fragment: playback and play-mode queries, draw completion,
 * slider updates from view coordinates, the book behind a view, page conversion, slider progress
 * and log output.
 */
package com.cyvolin.afpendemointernal;

import android.graphics.Bitmap;
import android.view.View;

import com.cyvolin.afpendemointernal.audioplayback.RecordGroupPlaybackViewModel;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

public interface IInnerPageFragment {
    boolean isInPlayRecordingMode();
    RecordGroupPlaybackViewModel getRecordGroupPlaybackViewModel();
    boolean isInPlayMode();
    void endOnDraw(View v, Bitmap nbitmap);
    void updateSlider(AFPageView afpageviewin, float x, float y);

    BookInfo itemBookInfo(View view);
    void onConvertCall(final AFPageInfo afPageInfo);

    int sliderProgress();

    void logString(String toAppend);
}
