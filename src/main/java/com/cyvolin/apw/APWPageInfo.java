/*
 * Describes one page of the document. load fills in the offsets and the frame table, but it leaves
 * the images, shapes and actions lists unset. intersectsRect rescales each rectangle shape from
 * the first image's pixel grid to a 600 DPI grid and reports whether any rectangle overlaps the
 * one given. The nested annotation types only group the integer codes for action text properties
 * and shape types.
 */
package com.cyvolin.apw;

import android.graphics.Point;
import android.graphics.Rect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class APWPageInfo {
    /**
     * The resolution that intersectsRect scales shape coordinates to.
     */
    static int targetDpi = 600;
    public List<APWAction> actions;
    public int addrFrameInfo;
    public int addrImgAction;
    public int frameCnt;
    public List<APWImage> images;
    public List<APWFrameInfo> infoFrames;
    public int pageOffset;
    public List<APWShape> shapes;

    /**
     * Requires images to have at least one entry, shapes to be set, and each rectangle shape to
     * have two points.
     */
    boolean intersectsRect(Rect BLERect) {
        APWImage apwImage = this.images.get(0);
        // Ratio of image pixels to pixels at targetDpi, with the target width truncated to int. An
        // image 1200 px wide at 300 DPI gives 1200 / 2400 = 0.5, so dividing by it doubles each
        // coordinate.
        float xScale = (float) apwImage.imgWPx / ((int) (((float) apwImage.imgWPx / apwImage.imgDPI) * targetDpi));
        boolean bIntersect = false;
        for (int i = 0; i < this.shapes.size(); i++) {
            APWShape apwShape = this.shapes.get(i);
            // Only type 1, APWShapeTypeRect, is tested; shapes of other types are skipped.
            if (apwShape.shapeType == 1) {
                Point p1 = apwShape.points.get(0);
                Point p2 = apwShape.points.get(1);
                // The same scale is applied to x and y. The first point becomes the left and top,
                // the second the right and bottom.
                Point p11 = new Point((int) (p1.x / xScale), (int) (p1.y / xScale));
                Point p22 = new Point((int) (p2.x / xScale), (int) (p2.y / xScale));
                Rect rect = new Rect(p11.x, p11.y, p22.x, p22.y);
                // Rect.intersect returns false when there is no overlap. On overlap it also
                // shrinks this local rect, which is then discarded.
                bIntersect = rect.intersect(BLERect);
                if (bIntersect) {
                    // Stops at the first overlapping rectangle; if there are no rectangle shapes,
                    // the result is false.
                    return bIntersect;
                }
            }
        }
        return bIntersect;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface APWActionTextProperty {
        public static final int APWActionTextPropertyBlank = 3;
        public static final int APWActionTextPropertyEnglish = 2;
        public static final int APWActionTextPropertyMultitype = 5;
        public static final int APWActionTextPropertyNone = 0;
        public static final int APWActionTextPropertyNumber = 1;
        public static final int APWActionTextPropertyPath = 4;
        public static final int APWActionTextPropertyReserved1 = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface APWShapeType {
        public static final int APWShapeTypeMulti = 2;
        public static final int APWShapeTypeOval = 3;
        public static final int APWShapeTypeRect = 1;
        public static final int PenActionTypeNone = 0;
    }
}
