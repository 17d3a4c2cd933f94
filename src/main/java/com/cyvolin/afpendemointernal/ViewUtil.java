/*
 * Writes a page thumbnail as a PNG file. It composes the page's stroke bitmap over either a plain
 * white fill or the book's cover background. The file path comes from Util.getPreviewFilePath for
 * the page, and an existing file there is replaced.
 */
package com.cyvolin.afpendemointernal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtil {


    //生成缩略图文件
    public static void PageViewBuildThumbnail(View root, Bitmap bitmap, AFPageInfo info) {
            Log.e ("PageViewBuildThumbnail", String.format("%d %d %d",info.pageNum,info.rawpage, info.rawsubpage ));
            String thumbnailPath = Util.getPreviewFilePath(2,info);
            //生成文件
            Bitmap nbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Paint nbitmapPaint = new Paint();
            nbitmapPaint.setColor(Color.WHITE); //背景色
            Canvas nCanvas = new Canvas(nbitmap);
            BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.getBookInfoBySpecid(info.specid);
            // The book is found by specid and is used without a null check.
            if (info.bookType == Const.VAR.BOOK_TYPE_WRITEBOARD || bookInfo.isBoard() || bookInfo.isA4()){
               //自定义、白板和A4不绘制背景图
               nCanvas.drawRect(0,0,nbitmap.getWidth(),nbitmap.getHeight(),nbitmapPaint);
            }else {
               Resources resource = AppController.getInstance().getResources();
               // The cover background is looked up as a mipmap by name. getIdentifier returns 0
               // when no resource matches, and the else branch then falls back to blankbk.
               int id = AppController.getInstance().getResources().getIdentifier(bookInfo.cover_background, "mipmap", AppController.getInstance().getPackageName());
               Bitmap nbackground = null;
               if (id != 0){
                 nbackground = BitmapFactory.decodeResource(AppController.getInstance().getResources(),id );
               }else{
                 nbackground = BitmapFactory.decodeResource(resource,R.mipmap.blankbk);
               }

               nCanvas.drawBitmap(nbackground, new Rect(0, 0 ,nbackground.getWidth(), nbackground.getHeight()), new Rect(0, 0, nbitmap.getWidth(), nbitmap.getHeight()), null);
            }
            // The stroke bitmap is copied onto the background at the same size. A paint's color
            // does not tint a bitmap; only its alpha, here opaque, applies.
            nCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, nbitmap.getWidth(), nbitmap.getHeight()), nbitmapPaint);

            File f = new File(thumbnailPath);
            // The old thumbnail is removed first, so a failed write leaves no stale file behind.
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(thumbnailPath);
                // PNG is lossless, so Bitmap.compress ignores the quality value. Write failures
                // are only printed and are not passed to the caller.
                nbitmap.compress(Bitmap.CompressFormat.PNG, 30, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }


}
