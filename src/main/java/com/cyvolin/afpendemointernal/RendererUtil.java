/*
 * Renders the stored pen strokes of a page into a 720-pixel-wide bitmap. renderByRawPageAndSubPage
 * looks up the page's BookInfo and picks the raw page numbers to query. It loads the saved write
 * paths for one subpage from WritePathRepository and paints an optional notebook background. Each
 * path is then drawn through drawPathFitted, which shifts and scales it from page coordinates into
 * the bitmap.
 */
package com.cyvolin.afpendemointernal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.dao.WritePathRepository;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;

import java.util.ArrayList;
import java.util.List;

public class RendererUtil {


    /**
     * Moves the path so path_rect's corner sits at the origin, then scales it uniformly by the
     * larger of the width and height ratios, so the page box covers src_rect; e.g. src 720x1000
     * and page 1440x1800 give max(0.5, 0.556) = 0.556. The path is changed in place. setScale
     * resets the matrix, which is why the translation is applied to the path before the scale is
     * set.
     */
    static void drawPathFitted(Canvas canvas, Path path, Rect src_rect, Paint paint, Rect path_rect){
        Matrix matrix = new Matrix();
        RectF path_rectf = new RectF();
        path.computeBounds(path_rectf, true);

        matrix.postTranslate(-path_rect.left, -path_rect.top);
        float ratio = Math.max((float)src_rect.width()/path_rect.width(),(float)src_rect.height()/path_rect.height());
        path.transform(matrix);

        matrix.setScale(ratio, ratio);
        path.transform(matrix);

        canvas.drawPath(path, paint);
    }

    public static Bitmap renderByRawPageAndSubPage(int pagenum, int subpage){


        BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoByPage(pagenum);
        List<Integer> RawPage = new ArrayList<>();

        // A non-board page queries only its own number. A board book queries a shared list from
        // GlobalObj: A4Pages for A4 books, otherwise BoardPages.
        if (!bookInfo.isBoard()){
            RawPage.add(pagenum);
        }else {
            if (bookInfo.isA4()) {
                RawPage = GlobalObj.getInstance().A4Pages;
            } else if (bookInfo.isBoard()) {
                RawPage = GlobalObj.getInstance().BoardPages;
            }
        }

        WritePathRepository repo = new WritePathRepository(AppController.getInstance());
        List<EntityWritePath> list = repo.findPathsByPagesAndSingleSubpage(RawPage,subpage);

        // The width-to-height ratio fixes the bitmap height; e.g. width 1440 and height 2000 give
        // 0.72, so the height is 720 / 0.72 = 1000.
        float ratio = ((int)bookInfo.getPageWidth())/bookInfo.getPageHeight();

        int view_width = 720;
        int view_height = (int)(view_width/ratio);
        // Stroke widths are scaled from screen pixels to the 720-pixel bitmap; on a
        // 1080-pixel-wide screen this is 720 / 1080 ≈ 0.667.
        float scaleRatio = view_width / (float) (Resources.getSystem().getDisplayMetrics().widthPixels);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//圆形

        Bitmap bitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Only non-board pages get the notebook background, stretched over the whole bitmap. Board
        // pages keep the transparent ARGB_8888 fill.
        if (!bookInfo.isBoard()){
            Bitmap background = BitmapFactory.decodeResource(AppController.getInstance().getResources(), R.mipmap.notebk1420small);
            canvas.drawBitmap(background, new Rect(0,0,background.getWidth(),background.getHeight()), new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), null);
        }

        Rect rect_src = new Rect(0, 0 ,view_width, view_height);
        Rect rect_path = new Rect(0, 0 ,(int)bookInfo.getPageWidth(), (int)bookInfo.getPageHeight());

        //绘制路径
        for(int i = 0;i < list.size(); i++){
            EntityWritePath path = list.get(i);
            mPaint.setStrokeWidth(GlobalObj.getInstance().lineWidthByLevel(path.lineWidth) * scaleRatio);
            mPaint.setColor(Color.parseColor(path.lineColor));
            // Passes the page size for both size pairs, then fullPath is fitted from rect_path
            // into the 720-wide bitmap.
            path.buildBezierPath((int)bookInfo.getPageWidth(),(int)bookInfo.getPageHeight(),(int)bookInfo.getPageWidth(),(int)bookInfo.getPageHeight());
            RendererUtil.drawPathFitted(canvas, path.fullPath, rect_src, mPaint, rect_path);
        }
        return bitmap;
    }



}
