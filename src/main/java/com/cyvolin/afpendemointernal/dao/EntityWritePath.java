/*
 * Holds one pen stroke as a row of the writepath table and turns its dots into Android paths for
 * drawing. createByDots fills a new row from captured dots with their bounding box, page, hex
 * color, width and an erase flag, and DataTypeConverter packs the dot list into a BLOB of fixed
 * 26-byte records and back. buildBezierPath converts dots to view coordinates and grows fullPath
 * incrementally with quadratic segments, resuming at lastDrawIdx. When
 * AFPageView.PERFECTHAND_METHOD is set it also rebuilds fullPath2 through AFStrokeBuilder, and
 * getFullPath picks between the two by drawMethod. buldPressureStrokePath builds a scaled pressure
 * path from a prefix of the dots, caching the converted dots in tmpAFDots.
 */
package com.cyvolin.afpendemointernal.dao;

import android.graphics.Matrix;
import android.graphics.Path;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.galvero.pen.mod.AFStrokeBuilder;
import com.galvero.pen.mod.AFStrokeOptions;
import com.galvero.structure.AFDot;
import com.galvero.structure.DotType;
import com.google.gson.Gson;
import com.cyvolin.afpendemointernal.AFPageView;
import com.cyvolin.afpendemointernal.AFStroke;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.handstroke.StrokeOptions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Composite index over Id, page and subpage, in that column order.
 */
@Entity(tableName = EntityWritePath.TABLE_WRITEPATH, indices = { @Index(value = { "Id", "page", "subpage" }) })
public class EntityWritePath {
    public final static String TABLE_WRITEPATH = "writepath";

    //region DataTypeConverters
    // Room stores the dot list as a BLOB; converts between the byte array and the dot list
    public static class DataTypeConverter {
        private static Gson gson = new Gson();

        @TypeConverter
        public static byte[] ToByteBuffer(List<EntityDot> someObjects) {
            // Each dot takes 26 bytes: X, Y, page and pr as 4-byte ints, type as a 2-byte short
            // and timestamp as an 8-byte long, so 3 dots give a 78-byte array; ByteBuffer writes
            // big-endian by default, and ToList must read the fields in this same order.
            int buffer_size = (4+4+2+4+8+4) * someObjects.size();
            ByteBuffer out_bytes = ByteBuffer.allocate(buffer_size);
            //in Java an int is 4 bytes and a long is 8 bytes.
            //need short for type
            for (EntityDot d:someObjects) {
                out_bytes.putInt(d.X);
                out_bytes.putInt(d.Y);
                // The cast keeps only the low 16 bits of type, so a type outside the short range
                // does not survive a round trip.
                out_bytes.putShort((short)d.type);
                out_bytes.putInt(d.page);
                out_bytes.putLong(d.timestamp);
                out_bytes.putInt(d.pr);
            }
            return out_bytes.array();
        }

        @TypeConverter
        public static List<EntityDot> ToList(byte[] some_buffer) {
            // A null column value yields an immutable empty list, so callers must not add to it.
            if (some_buffer==null) return Collections.emptyList();

            List<EntityDot> output_list = new ArrayList<>();
            ByteBuffer in_bytes = ByteBuffer.wrap(some_buffer);
            // The loop count is the whole number of 26-byte records; an 80-byte array gives 3 dots
            // and its last 2 bytes are ignored.
            for (int i=0;i<some_buffer.length/((4+4+2+4+8+4));i++) {
                EntityDot d = new EntityDot();
                d.X = in_bytes.getInt();
                d.Y = in_bytes.getInt();
                d.type = in_bytes.getShort();
                d.page = in_bytes.getInt();
                d.timestamp = in_bytes.getLong();
                d.pr = in_bytes.getInt();

                output_list.add(d);
            }

            return output_list;
        }
    }
    //endregion

    static public EntityWritePath createByDots(final ArrayList<EntityDot> dots, final BookInfo bookinfo, final int lineColorUsing, final int lineWidthUsing, final int page, final int subpage)
    {
        EntityWritePath res = new EntityWritePath();

        // The minimum starts from the first dot and the maximum from 0; dots must be non-empty or
        // get(0) throws.
        int minx = dots.get(0).X, miny = dots.get(0).Y, maxx = 0, maxy = 0;
        for(EntityDot d:dots) {
            if (d.X<minx) minx = d.X;
            if (d.Y<miny) miny = d.Y;
            if (d.X>maxx) maxx = d.X;
            if (d.Y>maxy) maxy = d.Y;
        }

        // Id is left at 0, which Room's autoGenerate treats as unset, so a new key is assigned on
        // insert.
        res.recordId = 0l;
        res.dots = dots;
        res.xStart = minx; res.yStart = miny; res.xEnd = maxx; res.yEnd = maxy;
        res.page = page; res.subpage = subpage;
        // The mask drops the alpha byte before formatting: 0xFF3366CC becomes "#3366CC".
        res.lineColor = String.format("#%06X", (0xFFFFFF & lineColorUsing));
        res.lineWidth = lineWidthUsing;
        // pv records whether global erase mode was on when the stroke was created: 1 if so, 0
        // otherwise.
        if (GlobalObj.getInstance().isEraseMode())
            res.pv = 1;
        else
            res.pv = 0;
        return res;
    }

    // Returns last timestamp minus first when timestamps were recorded; when the first is 0 it
    // estimates 16.66 per dot, so 60 dots give 999.6, truncated to 999 by the cast, and an empty
    // list gives 0.
    public long PathTime() {
        if (dots.size() >0) {
            if (dots.get(0).timestamp == 0l)
                return (long)((double)(dots.size())*16.66);
            else
                return dots.get(dots.size()-1).timestamp - dots.get(0).timestamp;
        }
        else {
            return 0l;
        }
    }

    // Maps an average pressure reading onto 0..1 piecewise linearly: readings from 750 up to 952
    // fill the lower half, 952..963 the next quarter and 963..970 the top quarter; 957 gives
    // 5/11*0.25+0.5 ≈ 0.614, values outside are clamped to 0 or 1, and a zero average returns 0.5.
    public static float getPressurePrecent(double avgpr) {
        Double precent;

        if (avgpr==0) {
            return 0.5f;
        }

        if (avgpr<952) precent = (avgpr-750)/(float)(952-750) * 0.5;
        else           if (avgpr<963) precent = (avgpr-952)/(float)(963-952) * 0.25 + 0.5;
                       else           precent = (avgpr-963)/(float)(970-963) * 0.25 + 0.75;

        float ret = (float)(double)precent;
        if (ret<0) ret=0f;
        else if (ret>1) ret=1f;

        return ret;
    }

    // Levels 0 to 4 scale the base size 16.5 by 0.6, 0.8, 1.0, 1.3 and 1.5, and any other level
    // keeps 16.5; distances over 70 taper the end by (distance-70)/10, so 90 gives 2.0, while
    // shorter strokes get no end taper.
    public static StrokeOptions getStrokeOptions(int lineWidth, double distance) {
        StrokeOptions options = new StrokeOptions();
        float linewidth=16.5f;
        if (lineWidth==0) {//極細
            linewidth = 16.5f*0.6f;
        } else if (lineWidth==1) {//細
            linewidth = 16.5f* 0.8f;
        } else if (lineWidth==2) {//中
            linewidth = 16.5f* 1.0f;
        } else if (lineWidth==3) {//粗
            linewidth = 16.5f* 1.3f;
        } else if (lineWidth==4) {//極粗
            linewidth = 16.5f* 1.5f;
        }

        options.size = linewidth;
        options.streamline = 0.5; // 0.5
        options.thinning = 0.5; // 0.5
        options.smoothing = 0.5; // 0.5
        if (distance>70) {
            options.taperend = (distance-70.0)/10.0; //length of the last segment taper
        } else {
            options.taperend = 0.0; //length of the last segment taper
        }
        options.taperstart=0.0; //length of first segmenter taper
        options.simulatePressure = false;
        options.last = true;
        return options;
    }

    // angle in degrees (0..180) computed from three points
    double getAngle(double P1X, double P1Y, double P2X, double P2Y, double P3X, double P3Y) {
        double dx13 = P1X - P3X;
        double dx21 = P2X - P1X;
        // The tangent is the ratio of a cross product to a dot product of P2−P1 and P1−P3 (sign
        // flipped), converted from radians; atan gives -90..90 and negatives are shifted by 180
        // into 0..180.
        double angle = Math.atan((P2Y * dx13 + (P3X - P2X) * P1Y + P3Y * dx21) / (dx21 * dx13 + (P2Y - P1Y) * (P1Y - P3Y))) * 180.0
                / 3.141592653589793;
        return angle < 0.0 ? angle + 180.0 : angle;
    }

    // Pairs a path with a pressure value and color; pLv is not set by the constructor.
    public static class BuildedPath {
        public Path path;
        public float pLv;
        public int pr;
        public int color;
        public BuildedPath(Path _path, int _pr, int _color) {
            path = _path;
            pr = _pr;
            color = _color;
        }
    }
    @Ignore
    public ArrayList<Path> anims;
    @Ignore
    public List<BuildedPath> buildedPaths;

    @Ignore
    public ArrayList<Long> timestamps;
    @Ignore
    public Path fullPath; //整個筆畫的 path
    @Ignore
    public int lastDrawIdx;
    @Ignore
    public int drawMethod; //1=fullpath 2=fullpath2

    /**
     * 1=fullpath 2=fullpath2
     * @return the path to draw
     */
    public Path getFullPath() {
        // With the perfect-hand method on, returns fullPath2 unless drawMethod is 1; otherwise
        // returns fullPath. Either may be null before buildBezierPath has run.
        if (AFPageView.PERFECTHAND_METHOD) {
            if (drawMethod == 1)
                return fullPath;
            else
                return fullPath2;
        } else {
            return fullPath;
        }
    }

    @Ignore
    public Path fullPath2; //整個筆畫的 path ( perfect hand)

    //Accumulate pen dot before displaying
    //4 dot for making 2 endpoints and 1 control point （control point is from last point）
    @Ignore
    ArrayList<AFStroke.CGPoint> smoothPoints;
    // Slot in smoothPoints holding the newest point; it runs from 0 to 3 and drops back to 1 after
    // each quadratic segment.
    @Ignore
    int pointIndex;

    public void buildBezierPath(int pageWidth, int pageHeight, int viewWidth, int viewHeight) {
        // Continues from lastDrawIdx to the current end of dots, so repeated calls while dots grow
        // append only the new segments.
        buildBezierPath(pageWidth, pageHeight, viewWidth, viewHeight, lastDrawIdx, dots.size());
    }

    // frompos..topos is a half-open dot range and topos must not exceed dots.size(); a zero view
    // size skips the fullPath part but the perfect-hand part below still runs.
    public void buildBezierPath(int pageWidth, int pageHeight, int viewWidth, int viewHeight, int frompos, int topos) {
        if (viewWidth!=0 && viewHeight!=0) {
        try {
            if (dots!=null && dots.size()>0) {
                anims = new ArrayList<Path>();

                // Drawing state is created only on the first build; later calls keep fullPath,
                // timestamps and the smoothing buffer so segments chain across calls.
                if (fullPath == null) {
                    buildedPaths = new ArrayList<BuildedPath>();
                    fullPath = new Path();
                    timestamps = new ArrayList<Long>();

                    smoothPoints = new ArrayList<AFStroke.CGPoint>();
                    for(int ii=0;ii<5;ii++) smoothPoints.add(new AFStroke.CGPoint(0,0));
                    pointIndex = 0;
                }

                // A finished stroke of fewer than 4 dots is drawn as straight lines through all
                // its dots, ignoring frompos and topos, though lastDrawIdx is still set to topos.
                if (dots.size()<4 && dots.get(dots.size()-1).type == DotType.PEN_ACTION_UP.getValue()) {
                    EntityDot d;
                    AFStroke.CGPoint pt;

                    d = dots.get(0);
                    // Each dot goes through AFStroke.BLEPoint2Point with the page and view sizes
                    // before being added to the path.
                    pt = AFStroke.BLEPoint2Point(pageWidth, pageHeight, d.X, d.Y, viewWidth, viewHeight);
                    fullPath.moveTo(pt.x, pt.y);
                    for (int idto = 1; idto < dots.size(); idto++) {
                        d = dots.get(idto);
                        pt = AFStroke.BLEPoint2Point(pageWidth, pageHeight, d.X, d.Y, viewWidth, viewHeight);
                        fullPath.lineTo(pt.x, pt.y);
                        timestamps.add(d.timestamp);
                    }
                }
                else {
                    for (int idto = frompos; idto < topos; idto++) {
                        AFStroke.CGPoint pt;
                        EntityDot d = dots.get(idto);

                        pt = AFStroke.BLEPoint2Point(pageWidth, pageHeight, d.X, d.Y, viewWidth, viewHeight);
                        // Dot 0 seeds the first slot and emits nothing.
                        if (idto == 0) {
                            smoothPoints.set(0, pt);
                        } else {
                            double movDist = Math.sqrt(Math.pow(pt.x - smoothPoints.get(pointIndex).x, 2) + Math.pow(pt.y - smoothPoints.get(pointIndex).y, 2));
                            {
                                pointIndex++;
                                smoothPoints.set(pointIndex, pt);
                                // With four points buffered, slot 2 becomes the midpoint of slots
                                // 1 and 3 and a quadratic runs from slot 0, bent toward slot 1, to
                                // that midpoint; slots (0,0), (10,0), _, (20,10) end the segment
                                // at (15,5).
                                if (pointIndex == 3) {
                                    smoothPoints.set(2, new AFStroke.CGPoint(
                                            (smoothPoints.get(1).x + smoothPoints.get(3).x)/2.0f,
                                            (smoothPoints.get(1).y + smoothPoints.get(3).y)/2.0f));
                                    fullPath.moveTo(smoothPoints.get(0).x, smoothPoints.get(0).y); //next segment start from here
                                    fullPath.quadTo(smoothPoints.get(1).x, smoothPoints.get(1).y, smoothPoints.get(2).x, smoothPoints.get(2).y);
                                    timestamps.add(d.timestamp);

                                    //Next segment
                                    smoothPoints.set(0, smoothPoints.get(2));
                                    smoothPoints.set(1, smoothPoints.get(3));
                                    // With the midpoint now in slot 0 and the last raw point in
                                    // slot 1, the next segment starts exactly where this one
                                    // ended, keeping the curve continuous.
                                    pointIndex = 1;
                                }

                                // On a pen-up dot at the end of the range, leftover points are
                                // flushed: one waiting point as a line, two as a cubic whose both
                                // control points are the middle point.
                                if (idto == topos - 1 //last point
                                        && dots.get(idto).type == DotType.PEN_ACTION_UP.getValue()) {
                                    if ((pointIndex > 0) && (pointIndex < 3)) {
                                        if (pointIndex == 1) {
                                            fullPath.lineTo(smoothPoints.get(pointIndex).x, smoothPoints.get(pointIndex).y);
                                            timestamps.add(d.timestamp);
                                        } else {
                                            fullPath.cubicTo(
                                                    smoothPoints.get(pointIndex - 1).x, smoothPoints.get(pointIndex - 1).y,
                                                    smoothPoints.get(pointIndex - 1).x, smoothPoints.get(pointIndex - 1).y,
                                                    smoothPoints.get(pointIndex).x, smoothPoints.get(pointIndex).y);
                                            timestamps.add(d.timestamp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Marks where the next incremental call resumes.
                lastDrawIdx = topos;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        // perfect hand draw (fullPath2)
        try {
            // This part rebuilds fullPath2 from every dot on each call, not only from the new
            // range.
            if (AFPageView.PERFECTHAND_METHOD) {
                drawMethod = 2;
                fullPath2 = new Path();

                ArrayList<AFDot> dots2 = new ArrayList<AFDot>();
                for (int i = 0; i < dots.size(); i++) {
                    AFDot dot = new AFDot();
                    // Pressure travels to AFStrokeBuilder in reserved1.
                    dot.reserved1 = dots.get(i).pr;

                    dot.X = dots.get(i).X;
                    dot.Y = dots.get(i).Y;
                    // The last dot is typed 2 and every other dot 1.
                    if (i == dots.size() - 1)
                        dot.type = 2;
                    else
                        dot.type = 1;
                    dots2.add(dot);
                }

                AFStrokeOptions options = new AFStrokeOptions();
                GlobalObj.getInstance().flagWhenGetPressureWidth = true;
                options.size = GlobalObj.getInstance().lineWidthByLevel(lineWidth);
                AFStrokeBuilder sb = new AFStrokeBuilder();
                sb.setOptions(options);

                ArrayList<ArrayList<Double>> pts = sb.getStrokePoints(dots2); //get raw data with (x, y, ...)
                // With no stroke points it returns early, leaving fullPath2 as the empty path
                // created above and drawMethod at 2.
                if (pts == null) return;
                double dot_min_x = 9999.0;
                double dot_max_x = 0.0;
                double dot_max_y = 0.0;
                double dot_min_y = 9999.0;
                for (int i = 0; i < pts.size(); ++i) {
                    if (pts.get(i).get(0) > dot_max_x) {
                        dot_max_x = pts.get(i).get(0);
                    }
                    if (pts.get(i).get(1) > dot_max_y) {
                        dot_max_y = pts.get(i).get(1);
                    }
                    if (pts.get(i).get(0) < dot_min_x) {
                        dot_min_x = pts.get(i).get(0);
                    }
                    if (pts.get(i).get(1) < dot_min_y) {
                        dot_min_y = pts.get(i).get(1);
                    }
                }

                Path path = sb.buildPath(pts, 1);

                //scale the path to fit the view
                Matrix scaleMatrix = new Matrix();
                // Stroke points stay in page units, so the path is scaled per axis by view size
                // over page size; a 1000x1400 page in a 500x700 view is halved on both axes.
                float ratio_x = (float) viewWidth / pageWidth;
                float ratio_y = (float) viewHeight / pageHeight;
                float ratio = Math.max(ratio_x, ratio_y);
                scaleMatrix.setScale(ratio_x, ratio_y);
                path.transform(scaleMatrix);
                fullPath2 = path;

                drawMethod = 2;
            } else {
                drawMethod = 1;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // Builds a new pressure path from the first liveSize dots; liveSize must be between 0 and the
    // cached dot count or subList throws.
    public Path buldPressureStrokePath(int pageWidth, int pageHeight, int viewWidth, int viewHeight, int liveSize)
    {
        // Converted dots are cached on first use: dots appended afterwards are not picked up, and
        // only the last cached dot is typed 2.
        if (tmpAFDots==null) {
            tmpAFDots = new ArrayList<AFDot>();
            for (int i = 0; i < dots.size(); i++) {
                AFDot dot = new AFDot();
                dot.reserved1 = dots.get(i).pr;
                dot.X = dots.get(i).X;
                dot.Y = dots.get(i).Y;
                if (i == dots.size() - 1)
                    dot.type = 2;
                else
                    dot.type = 1;
                tmpAFDots.add(dot);
            }
        }

        AFStrokeOptions options = new AFStrokeOptions();
        GlobalObj.getInstance().flagWhenGetPressureWidth = true;
        options.size = GlobalObj.getInstance().lineWidthByLevel(lineWidth);
        ArrayList<AFDot> dots3 = new ArrayList<AFDot>(tmpAFDots.subList(0, liveSize));
        AFStrokeBuilder sb = new AFStrokeBuilder();
        sb.setOptions(options);

        ArrayList<ArrayList<Double>> pts = sb.getStrokePoints(dots3); //get raw data with (x, y, ...)
        // Returns an empty path rather than null when no stroke points are produced.
        if (pts == null) return new Path();

        Path fullPath4 = sb.buildPath(pts, 1);

        //scale the path to fit the view
        Matrix scaleMatrix = new Matrix();

        // Same per-axis page-to-view scaling as in buildBezierPath.
        float ratio_x = (float) viewWidth / pageWidth;
        float ratio_y = (float) viewHeight / pageHeight;
        scaleMatrix.setScale(ratio_x, ratio_y);

        fullPath4.transform(scaleMatrix);
        return fullPath4;
    }

    @Ignore
    public List<AFDot> tmpAFDots;

    //region ROOM ANNOTATIONS
    @PrimaryKey(autoGenerate = true)
    public long Id;

    public long recordId;

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    @TypeConverters({DataTypeConverter.class})
    public List<EntityDot> dots;

    // Bounding box of the dots in their raw X/Y units, filled by createByDots.
    public int xStart, yStart, xEnd, yEnd;

    public int page, subpage;

    // Stored as "#RRGGBB" text without alpha.
    public String lineColor;

    // Width level passed to GlobalObj.lineWidthByLevel when building pressure paths.
    public int lineWidth;

    public long index;

    @Ignore
    public ArrayList<ArrayList<Double>> outlinedots;
    @Ignore
    ArrayList<AFStroke.CGPoint> cachedPoints;

    // 1 if the stroke was created in erase mode, 0 otherwise.
    public byte pv;
    //endregion
}
