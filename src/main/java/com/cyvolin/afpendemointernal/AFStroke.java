/*
 * Collects the pen dots of one stroke and turns them into an Android Path scaled to a target size.
 * buildBezierPath has two modes, chosen by AFPageView.PERFECTHAND_METHOD. One is incremental
 * quadratic smoothing, which extends fullPath from lastDrawIdx on each call. The other rebuilds an
 * outline from all dots with AFStrokeBuilder and scales it from book units. Coordinates are mapped
 * using the page size of whichever book GlobalObj holds at call time, while contains tests raw dot
 * coordinates.
 */
package com.cyvolin.afpendemointernal;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.galvero.pen.mod.AFStrokeBuilder;
import com.galvero.pen.mod.AFStrokeOptions;
import com.galvero.structure.AFDot;
import com.galvero.structure.DotType;
import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.afpendemointernal.def.json.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class AFStroke {
    private ArrayList<AFDot> dots = null;
    public AFStroke() {
        dots = new ArrayList<>();

        // Four control slots: start point, pending control point, midpoint end and newest dot.
        ctrlPoints = new ArrayList<>();
        ctrlPoints.add( new CGPoint(0, 0));
        ctrlPoints.add( new CGPoint(0, 0));
        ctrlPoints.add( new CGPoint(0, 0));
        ctrlPoints.add( new CGPoint(0, 0));
    }

    /**
     * Linear map from raw pen units (scaleW x scaleH) to target pixels, clamped at the upper edge.
     * Example: scaleW 5000, toW 1000, rawX 2500 gives 500, and rawX 6000 gives 1000; negative
     * values are not clamped.
     */
    public static CGPoint BLEPoint2Point(int scaleW, int scaleH, int rawX, int rawY, int toW, int toH) {
        float currX, currY;

        if( rawX>=scaleW ) {
            currX = (float)scaleW*((float)toW/(float)scaleW);
        } else {
            currX = (float)rawX*((float)toW/(float)scaleW);
        }

        if( rawY>=scaleH ) {
            currY = (float)scaleH*((float)toH/(float)scaleH);
        } else {
            currY = (float)rawY*((float)toH/(float)scaleH);
        }
        return new CGPoint(currX, currY);
    }

    /**
     * Uses the current book's page size as the raw range.
     */
    public static CGPoint BLEPoint2Point(int pX, int pY, int toW, int toH) {
        BookInfo bookinfo = GlobalObj.getInstance().getCurBookInfo();
        return BLEPoint2Point((int) bookinfo.getPageWidth(),(int) bookinfo.getPageHeight(),  pX,pY,toW,toH);
    }

    ArrayList<CGPoint> ctrlPoints;
    /**
     * Index of the last filled control slot, from 0 to 3; reset to 1 after each emitted curve.
     */
    int pointIdx;
    /**
     * First dot not yet added to fullPath; the two-argument overload continues from here.
     */
    public int lastDrawIdx;
    public List<EntityWritePath.BuildedPath> buildedPaths;

    public Path fullPath;
    public void buildBezierPath(int w, int h) {
        buildBezierPath(w, h, lastDrawIdx, dots.size());
    }
    public void buildBezierPath(int w, int h, int frm, int to) {
        try {
            // A zero target size, or no dots, leaves the path and indexes unchanged.
            if (w == 0 || h == 0){
                return;
            }
            if (getDots() == null || getDots().size() <= 0) {
                return;
            }

            if( AFPageView.PERFECTHAND_METHOD==false) {
                // The first call sets up the path and control slots; later calls keep them, so the
                // curve continues across calls.
                if(fullPath==null) {
                    buildedPaths = new ArrayList<EntityWritePath.BuildedPath>();
                    fullPath = new Path();

                    ctrlPoints = new ArrayList<>();
                    ctrlPoints.add(new CGPoint(0, 0));
                    ctrlPoints.add(new CGPoint(0, 0));
                    ctrlPoints.add(new CGPoint(0, 0));
                    ctrlPoints.add(new CGPoint(0, 0));

                    pointIdx = 0;
                }

                // A finished stroke of fewer than four dots is drawn as straight segments from its
                // first dot, and lastDrawIdx is not advanced.
                if ((getDots().size() < 4) && (getDots().get(getDots().size() - 1).type == DotType.PEN_ACTION_UP.getValue())) {
                    AFDot dot = getDots().get(0);
                    CGPoint pos = BLEPoint2Point((int) dot.X, (int) dot.Y, w, h);
                    fullPath.moveTo(pos.x, pos.y);

                    for (int j = 1; j < getDots().size(); j++) {
                        AFDot nextDot = getDots().get(j);
                        CGPoint nextPos = BLEPoint2Point((int) nextDot.X, (int) nextDot.Y, w, h);
                        fullPath.lineTo(nextPos.x, nextPos.y);

                    }
                    return;
                }

                for (int i = frm; i < to; i++) {
                    AFDot dot = getDots().get(i);
                    CGPoint pos = BLEPoint2Point((int) dot.X, (int) dot.Y, w, h);

                    if (i == 0) {
                        ctrlPoints.set(0, pos);
                    } else {
                        pointIdx++;
                        ctrlPoints.set(pointIdx, pos);
                        // With four points, slot 2 becomes the midpoint of slots 1 and 3, and a
                        // quadratic runs from slot 0 through control slot 1 to that midpoint; the
                        // midpoint and the newest dot then become slots 0 and 1. Example: slot 1
                        // at (10,0) and slot 3 at (20,10) give an end of (15,5).
                        if (pointIdx == 3) {
                            ctrlPoints.set(2, new CGPoint((ctrlPoints.get(1).x + ctrlPoints.get(3).x) / 2, (ctrlPoints.get(1).y + ctrlPoints.get(3).y) / 2));
                            fullPath.moveTo(ctrlPoints.get(0).x, ctrlPoints.get(0).y);
                            fullPath.quadTo(ctrlPoints.get(1).x, ctrlPoints.get(1).y, ctrlPoints.get(2).x, ctrlPoints.get(2).y);
                            ctrlPoints.set(0, ctrlPoints.get(2));
                            ctrlPoints.set(1, ctrlPoints.get(3));
                            pointIdx = 1;
                        }

                        // On pen-up the leftover points are flushed: one pending point as a line,
                        // two as a cubic with both controls on the middle point.
                        if (i == to - 1 && getDots().get(i).type == DotType.PEN_ACTION_UP.getValue()) {
                            if (pointIdx > 0 && pointIdx < 3) {
                                if (pointIdx == 1) {
                                    fullPath.lineTo(ctrlPoints.get(pointIdx).x, ctrlPoints.get(pointIdx).y);
                                } else {
                                    fullPath.cubicTo(ctrlPoints.get(pointIdx - 1).x, ctrlPoints.get(pointIdx - 1).y, ctrlPoints.get(pointIdx - 1).x, ctrlPoints.get(pointIdx - 1).y, ctrlPoints.get(pointIdx).x, ctrlPoints.get(pointIdx).y);
                                }
                            }
                        }
                    }
                }

                lastDrawIdx = to;

            }

            // This mode rebuilds fullPath from all dots on each call, regardless of frm and to;
            // the GlobalObj flag is set before the line width is taken.
            if(AFPageView.PERFECTHAND_METHOD) {
                AFStrokeOptions options = new AFStrokeOptions();
                GlobalObj.getInstance().flagWhenGetPressureWidth = true;
                options.size = GlobalObj.getInstance().lineWidthByLevel(GlobalObj.getInstance().lineWidth);
                AFStrokeBuilder builder = new AFStrokeBuilder();
                builder.setOptions(options);

                ArrayList<ArrayList<Double>> polygon = builder.getStrokePoints(getDots());
                if( polygon!=null ) {
                    Path boardPath = builder.buildPath(polygon);
                    Matrix scaleMatrix = new Matrix();
                    BookInfo bookinfo = GlobalObj.getInstance().getCurBookInfo();
                    // Scales the builder's path from book units to w x h, e.g. a page width of
                    // 5000 and w of 1000 give 0.2.
                    float wRatio = (float) w / (float) ( (int) bookinfo.getPageWidth() );
                    float hRatio = (float) h / (float) ( (int) bookinfo.getPageHeight() );
                    scaleMatrix.setScale(wRatio, hRatio);
                    boardPath.transform(scaleMatrix);

                    fullPath = boardPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The area must be in raw dot units; returns true at the first dot inside it.
     */
    public boolean contains(RectF area){

        for(AFDot dot : dots){
            if(area.contains(dot.X, dot.Y)){
                return true;
            }
        }
        return false;
    }

    public boolean add(AFDot afDot) {
        dots.add(afDot);
        return true;
    }
    public AFDot get(int index) {
        return dots.get(index);
    }
    public ArrayList<AFDot> getDots() {
        return dots;
    }
    public int size() {
        return dots.size();
    }
    public static class CGPoint {
        public CGPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
        public float x = 0.0f;
        public float y = 0.0f;
    }
}
